/*
 * Draws the time series read by a Concatenate in one JFreeChart window. Temperature, DO, DOSat, Q
 * and battery voltage share the local-time axis, and each has its own range axis and colour. The
 * constructor sets the caller's progress bar spinning, builds the chart, wraps it in a zoomable,
 * pannable ChartPanel and then stops the bar.
 */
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

/**
 * plot the time series read by Concatenate, each one on its own range axis
 */
public class Plot extends ApplicationFrame {

    /**
     * This is the caller's progress bar; this class only switches its indeterminate flag.
     */
    private final JProgressBar mpb;

    public Plot(JProgressBar mpb, String title, Concatenate myc) throws IOException {
        super(title);
        // closing the plot window closes only the plot, not the program
        removeWindowListener(this);
        // The frame is disposed of rather than hidden, so each closed plot frees its window.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.mpb = mpb;
        updateProgress(true);
        ChartPanel chartPanel = new ChartPanel(createChart(myc));
        chartPanel.setMouseWheelEnabled(true);
        // The 600 × 400 preferred size is the size pack gives the window.
        chartPanel.setPreferredSize(new java.awt.Dimension(600, 400));
        chartPanel.setDomainZoomable(true);
        chartPanel.setRangeZoomable(true);
        setContentPane(chartPanel);
        updateProgress(false);
    }

    private JFreeChart createChart(Concatenate myc) {
        // The series, labels and colours arrays are matched by index, and index i is also the
        // dataset, range axis and renderer index in the plot, so all three arrays must keep the
        // same length and order.
        TimeSeries[] series = {myc.temperature, myc.DO, myc.DOSat, myc.Q, myc.battery};
        String[] labels = {"Temperature (deg C)", "DO (mg/l)", "DOSat (%)", "Q ()", "Battery (Volt)"};
        Color[] colors = {Color.black, Color.red, Color.blue, Color.green, Color.orange};

        // Series 0 goes into the chart's own dataset and default axis. The legend and tooltips are
        // on, and URLs are off.
        JFreeChart chart = ChartFactory.createTimeSeriesChart("miniDOT Logger Measurements", "Local Time", labels[0],
                new TimeSeriesCollection(series[0]), true, true, false);
        chart.addSubtitle(new TextTitle(myc.SN));

        XYPlot plot = (XYPlot) chart.getPlot();
        plot.setDomainPannable(true);
        plot.setRangePannable(true);
        // one more axis for each of the other series
        for (int i = 1; i < series.length; i++) {
            NumberAxis axis = new NumberAxis(labels[i]);
            // Without this, each axis would stretch to include zero and flatten series such as
            // temperature or battery voltage, whose values lie far from it.
            axis.setAutoRangeIncludesZero(false);
            plot.setRangeAxis(i, axis);
            plot.setDataset(i, new TimeSeriesCollection(series[i]));
            // Binds dataset i to axis i; without it, every dataset would be scaled against axis 0.
            plot.mapDatasetToRangeAxis(i, i);
            plot.setRenderer(i, new StandardXYItemRenderer());
        }

        // apply the current theme
        ChartUtilities.applyCurrentTheme(chart);

        // colorize each series with its axis
        for (int i = 0; i < series.length; i++) {
            // The colours are set after the theme is applied, because the theme sets axis label
            // and tick colours of its own.
            plot.getRenderer(i).setSeriesPaint(0, colors[i]);
            plot.getRangeAxis(i).setLabelPaint(colors[i]);
            plot.getRangeAxis(i).setTickLabelPaint(colors[i]);
        }
        return chart;
    }

    private void updateProgress(final boolean value) {
        Runnable dorun = new Runnable() {
                public void run() {
                    mpb.setIndeterminate(value);
                }
            };
        try {
            // invokeLater queues the change on the event dispatch thread in call order, so the
            // constructor's true always runs before its false.
            SwingUtilities.invokeLater(dorun);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
