/*
 * Reads the concatenated Cat.TXT file in a folder back into parallel arrays and charts
 * temperature, DO and DO saturation against time, each on its own range axis, adding Q on a fourth
 * axis only when any Q value is non-zero. The constructor sets the progress bar indeterminate,
 * reads the file to fill the arrays, sensorSN and qFlag that createChart and createDataset rely
 * on, builds the chart panel, and then clears the indeterminate state.
 */
package com.weldenex.control;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.ApplicationFrame;

public class JFreeCatPlot extends ApplicationFrame {
	/**
	 * Unix seconds per sample; its length sets how many points every dataset gets, so each value
	 * array must be at least as long.
	 */
	long[] time;
	double[] T;
	double[] DO;
	double[] DOSat;	
	double[] Q;
	String sensorSN;
	JProgressBar mpb;
	/**
	 * Set while reading when any sample has a non-zero Q; it decides whether the fourth axis
	 * exists.
	 */
	private boolean qFlag = false;

	private JFreeChart createChart() {   
		// create a dataset...
		XYDataset dataset1 = createDataset(T,"Temperature"); 
		// create a chart...
		JFreeChart chart = ChartFactory.createTimeSeriesChart("miniDOT Logger Measurements", "Local Time", "Temperature (deg C)", 
				dataset1, true, true, false);
		chart.addSubtitle(new TextTitle(sensorSN));

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setOrientation(PlotOrientation.VERTICAL);
		plot.setDomainPannable(true);
		plot.setRangePannable(true);
		// Temperature is dataset and axis 0 and is drawn by the plot's default renderer.
		plot.getRangeAxis().setFixedDimension(15.0);

		// second axis (DO)
		final NumberAxis axis2 = new NumberAxis("DO (mg/l)");
		// DO goes on index 1, placed on the left beside the temperature axis, with a range that
		// need not include zero.
		axis2.setFixedDimension(10.0);
		axis2.setAutoRangeIncludesZero(false);
		plot.setRangeAxis(1, axis2);
		plot.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_LEFT);
		XYDataset dataset2 = createDataset(DO,"DO"); 
		plot.setDataset(1, dataset2);
		plot.mapDatasetToRangeAxis(1, 1);
		final XYItemRenderer renderer2 = new StandardXYItemRenderer();
		plot.setRenderer(1, renderer2);

		// third axis (DOSat)
		final NumberAxis axis3 = new NumberAxis("DOSat (%)");
		plot.setRangeAxis(2, axis3);
		XYDataset dataset3 = createDataset(DOSat,"DOSat"); 
		plot.setDataset(2, dataset3);
		plot.mapDatasetToRangeAxis(2, 2);
		final XYItemRenderer renderer3 = new StandardXYItemRenderer();
		plot.setRenderer(2, renderer3);

		// only makes sense if there is Q data
		// fourth axis (Q)
		XYItemRenderer renderer4 = null;
		NumberAxis axis4 = null;
		// Without any non-zero Q, axis4 and renderer4 stay null, which is why the coloring below
		// checks qFlag again.
		if (qFlag) {
			axis4 = new NumberAxis("Q ()");
			plot.setRangeAxis(3, axis4);
			XYDataset dataset4 = createDataset(Q,"Q"); 
			plot.setDataset(3, dataset4);
			plot.mapDatasetToRangeAxis(3, 3);
			renderer4 = new StandardXYItemRenderer();
			plot.setRenderer(3, renderer4);
		}

		// apply the current theme
		ChartUtilities.applyCurrentTheme(chart);
		
		// colorize
		plot.getRenderer().setSeriesPaint(0, Color.black); // 0 references the first DataSet on the left axis
		// Each axis label and its tick labels take the color of their series, so the scales can be
		// told apart.
		renderer2.setSeriesPaint(0, Color.red); // 0 references the first series of the DO dataset
		axis2.setLabelPaint(Color.red);
		axis2.setTickLabelPaint(Color.red);
		renderer3.setSeriesPaint(0, Color.blue);
		axis3.setLabelPaint(Color.blue);
		axis3.setTickLabelPaint(Color.blue);
		if (qFlag) {
			renderer4.setSeriesPaint(0, Color.green);
			axis4.setLabelPaint(Color.green);
			axis4.setTickLabelPaint(Color.green);
		}

		return chart;
	}

	private XYDataset createDataset(double ydata[], final String name) {
		final TimeSeries series = new TimeSeries(name);
	    for (int i=0;i < time.length;i++)
	    {
	    	// Seconds become milliseconds for Date, and Second takes the one-second period
	    	// containing that instant.
	    	final Second mysecond = new Second(new Date(time[i]*1000));
	    	// addOrUpdate keeps the last value when two samples fall in the same second, where add
	    	// would throw.
	    	series.addOrUpdate(mysecond, ydata[i]);
	    }
	    final TimeSeriesCollection dataset = new TimeSeriesCollection();
	    dataset.addSeries(series);
	    return dataset;
	}

	public JPanel createDemoPanel() {
		JFreeChart chart = createChart();
		ChartPanel panel = new ChartPanel(chart);
		panel.setMouseWheelEnabled(true);
		return panel;
	}


	public JFreeCatPlot(JProgressBar mpb, String path, String title) throws IOException {
		super(title);
		// closing the plot window closes only the plot, not the program
		removeWindowListener(this);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.mpb = mpb;
		updateProgress(true);
		readCatFile(path);
		ChartPanel chartPanel = (ChartPanel) createDemoPanel();
		chartPanel.setPreferredSize(new java.awt.Dimension(600, 400));
		chartPanel.setDomainZoomable(true);
		chartPanel.setRangeZoomable(true);
		setContentPane(chartPanel);
		updateProgress(false);
	}

	private void readCatFile(String path) throws IOException {
		int Nsamples;
		int i=0;
		BufferedReader DataFile;
		String inputline = null;

		DataFile = new BufferedReader(new FileReader(path + File.separatorChar + "Cat.TXT"));
		// Counts only the lines after the units header, the first line containing (Second); if no
		// line contains it, readLine returns null and contains throws NullPointerException.
		while (!DataFile.readLine().contains("(Second)")){}
		Nsamples = 0;
		// Every remaining line counts as one sample and must parse in the second pass.
		while (DataFile.readLine() != null) {
			Nsamples++;
		}
		DataFile.close();
		time = new long[Nsamples];
		T = new double[Nsamples];
		DO = new double[Nsamples];
		DOSat = new double[Nsamples];
		Q = new double[Nsamples];

		// read the entire Cat file, and store each channel's data in the array fields of this class
		DataFile = new BufferedReader(new FileReader(path + File.separatorChar + "Cat.TXT"));
		DataFile.readLine(); //comment
		// The second line of the file becomes the chart subtitle.
		sensorSN = DataFile.readLine(); //SN	
		DataFile.readLine(); //comment
		// Reopening and skipping to the same header makes the loop below read exactly the Nsamples
		// lines counted before.
		while (!DataFile.readLine().contains("(Second)")) {} // read up to line with header
		for (i = 0; i < Nsamples; i++) {
			inputline = DataFile.readLine();
			String[] lineElements = inputline.split(",");
			// Column 0 is the Unix time padded with leading spaces; Long.parseLong rejects
			// whitespace, so it is trimmed, while Double.parseDouble ignores it. Columns 1 and 2
			// hold date text and are skipped.
			time[i] = Long.parseLong(lineElements[0].trim()); 
			T[i] = Double.parseDouble(lineElements[3]);
			DO[i] = Double.parseDouble(lineElements[4]);
			DOSat[i] = Double.parseDouble(lineElements[5]);
			Q[i] = Double.parseDouble(lineElements[6]);
			// detect file with no Q data
			if (Q[i] != 0) {
				qFlag = true;
			}
		}
		DataFile.close();
	}

	/**
	 * Posts the change to the event dispatch thread with invokeLater; true shows a busy bar while
	 * loading, and false ends it.
	 */
	private void updateProgress(final boolean value)
	{
		// call as updateProgress(boolean);
	
		Runnable dorun = new Runnable() {
			public void run() {
				mpb.setIndeterminate(value);
			}
		};
		try {
			SwingUtilities.invokeLater(dorun);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
