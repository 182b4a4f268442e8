package com.weldenex.control;

import java.awt.Color;
import java.io.IOException;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.ApplicationFrame;

public class Plot extends ApplicationFrame
{
	/**
	 * Shared with the caller, and indeterminate while the chart is built.
	 */
	private final JProgressBar mpb;

	public Plot (JProgressBar jpb, String title, Concatenate myc) throws IOException
	{
		super (title);
		// Closing the plot window closes only the plot, not the program
		removeWindowListener (this);
		setDefaultCloseOperation (DISPOSE_ON_CLOSE);
		mpb = jpb;
		updateProgress (true);
		ChartPanel chartPanel = new ChartPanel (createChart (myc));
		chartPanel.setMouseWheelEnabled (true);
		chartPanel.setPreferredSize (new java.awt.Dimension (600, 400));
		chartPanel.setDomainZoomable (true);
		chartPanel.setRangeZoomable (true);
		setContentPane (chartPanel);
		updateProgress (false);
	} // End of constructor

	private JFreeChart createChart (Concatenate myc)
	{
		// Each series on its own range axis, in its own colour
		TimeSeries[] series = {myc.PAR, myc.temperature, myc.Tilt, myc.battery};
		// labels and colors go by the index of series, which is also the dataset, axis and
		// renderer index.
		String[] labels = {"PAR", "Temperature (deg C)", "Tilt (deg)", "Battery (Volt)"};
		Color[] colors = {Color.black, Color.red, Color.blue, Color.green};
		// PAR takes the axis the factory makes; the loop adds the others.
		JFreeChart chart = ChartFactory.createTimeSeriesChart ("miniPAR Logger Measurements", "Local Time", labels[0],
			new TimeSeriesCollection (series[0]), true, true, false);
		chart.addSubtitle (new TextTitle (myc.SN));
		XYPlot plot = (XYPlot) chart.getPlot ();
		plot.setDomainPannable (true);
		plot.setRangePannable (true);
		for (int i = 1; i < series.length; i++)
		{
			NumberAxis axis = new NumberAxis (labels[i]);
			// An axis spans only its own data instead of reaching down to zero.
			axis.setAutoRangeIncludesZero (false);
			plot.setRangeAxis (i, axis);
			plot.setDataset (i, new TimeSeriesCollection (series[i]));
			plot.mapDatasetToRangeAxis (i, i);
			// Needed by getRenderer(i) below, which would give null for these datasets.
			plot.setRenderer (i, new StandardXYItemRenderer ());
		} // End of for each other series
		ChartUtilities.applyCurrentTheme (chart);
		// Colorize after the theme
		for (int i = 0; i < series.length; i++)
		{
			// The theme would replace these paints; each dataset holds one series, hence 0.
			plot.getRenderer (i).setSeriesPaint (0, colors[i]);
			plot.getRangeAxis (i).setLabelPaint (colors[i]);
			plot.getRangeAxis (i).setTickLabelPaint (colors[i]);
		} // End of for each series
		return chart;
	} // End of createChart

	private void updateProgress (final boolean value)
	{
		Runnable dorun = new Runnable ()
		{
			public void run ()
			{
				mpb.setIndeterminate (value);
			} // End of run
		}; // End of doRun
		try
		{
			SwingUtilities.invokeLater (dorun);
		} // End of TRY
		catch (Exception e) {e.printStackTrace (); }
	} // End of updateProgress

} // End of class Plot
