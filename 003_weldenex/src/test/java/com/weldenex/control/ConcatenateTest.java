/*
 * Writes miniDOT-style files with a battery column into a temporary folder, runs Concatenate over
 * it, and checks the five time series it builds and the Plot drawn from them. The expected DO and
 * DOSat values are recomputed with ConcO2GG at the pressure and salinity passed in. The error
 * cases are a folder with no measurement files and a scan with a non-numeric field.
 */
package com.weldenex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weldenex.calc.ConcO2GG;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JProgressBar;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Second;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConcatenateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void write(String name, String sn, String... scans) throws IOException {
        List<String> lines = new ArrayList<String>(Arrays.asList(sn, "OS REV: 2.00 Sensor Cal: 1", "Time (sec), BV (Volts), T (deg C), DO (mg/l), Q ()"));
        lines.addAll(Arrays.asList(scans));
        Files.write(new File(folder.getRoot(), name).toPath(), lines, StandardCharsets.UTF_8);
    }

    /**
     * The pressure is in Pa, the unit the expected values pass to ConcO2GG.DOConcMg below.
     */
    private Concatenate concatenate(double pressure, double salinity) throws IOException {
        Concatenate myc = new Concatenate(new JProgressBar(), folder.getRoot().getPath(), pressure, salinity);
        myc.Concatenate();
        return myc;
    }

    @Test
    public void readsTheFirstSensorsScansAndPlotsThem() throws IOException {
        // Only the files of the first serial number are expected in the series. The third file,
        // notes.txt and the empty measurement file add nothing, so three scans remain.
        write("2019-05-06 183000Z.txt", "7450-111111", "1557167400,3.55,20.0,8.00,0.95", "1557168000,3.54,21.0,8.50,0.96");
        write("2019-05-07 183000Z.txt", "7450-111111", "1557253800,3.53,22.0,9.00,0.97");
        write("2019-05-08 183000Z.txt", "7450-222222", "1557340200,3.52,23.0,7.00,0.90");
        write("notes.txt", "not", "a", "scan");
        folder.newFile("2019-05-09 183000Z.txt");
        Concatenate myc = concatenate(95000, 35);

        assertEquals("7450-111111", myc.SN);
        double[][] scans = {{1557167400, 3.55, 20.0, 8.00, 0.95}, {1557168000, 3.54, 21.0, 8.50, 0.96}, {1557253800, 3.53, 22.0, 9.00, 0.97}};
        // Each scan must appear exactly once in the series.
        assertEquals(scans.length, myc.DOSat.getItemCount());
        for (double[] scan : scans) {
            // The series are keyed by Second, built from the scan's unix seconds × 1000 ms.
            Second s = new Second(new Date((long) scan[0] * 1000));
            // The measured DO is scaled by the salinity factor at the scan's temperature and 35
            // ppt, and DOSat is that value as a percentage of the saturation concentration at
            // 95000 Pa.
            double o2 = scan[3] * ConcO2GG.SalinityFactor(scan[2], 35);
            assertEquals(scan[1], myc.battery.getValue(s).doubleValue(), 1e-9);
            assertEquals(scan[2], myc.temperature.getValue(s).doubleValue(), 1e-9);
            assertEquals(o2, myc.DO.getValue(s).doubleValue(), 1e-9);
            assertEquals(scan[4], myc.Q.getValue(s).doubleValue(), 1e-9);
            assertEquals(o2 / ConcO2GG.DOConcMg(scan[2], 95000, 35) * 100, myc.DOSat.getValue(s).doubleValue(), 1e-9);
        }

        Plot plot = new Plot(new JProgressBar(), "test", myc);
        plot.pack();
        // The plot frame is packed and disposed of without being shown, and only its chart is
        // inspected.
        plot.dispose();
        XYPlot xy = ((ChartPanel) plot.getContentPane()).getChart().getXYPlot();
        // There is one range axis per series, and each dataset holds the three scans.
        assertEquals(5, xy.getRangeAxisCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(scans.length, xy.getDataset(i).getItemCount(0));
        }
    }

    @Test
    public void folderWithoutMeasurementFiles() throws IOException {
        folder.newFile("notes.txt");
        try {
            // A folder holding only notes.txt gives the no-files IOException.
            concatenate(101325, 0);
            fail();
        } catch (IOException e) {
            assertEquals("No miniDOT .TXT files found", e.getMessage());
        }
    }

    @Test
    public void malformedScanNamesItsFile() throws IOException {
        // The DO field reads eight, so parsing fails, and the NumberFormatException message must
        // name the file so that the bad file can be found.
        write("2019-05-06 183000Z.txt", "7450-111111", "1557167400,3.55,20.0,eight,0.95");
        try {
            concatenate(101325, 0);
            fail();
        } catch (NumberFormatException e) {
            assertTrue(e.getMessage().contains("2019-05-06 183000Z.txt"));
        }
    }
}
