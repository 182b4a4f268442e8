/*
 * Writes miniPAR-style files into a temporary folder, with battery, temperature, PAR and three
 * acceleration columns. It runs Concatenate over the folder and checks the four series it builds
 * and the Plot drawn from them. Tilt is not a column in the files, so its expected values are
 * derived from the acceleration columns. Further tests cover an empty MeasurementFile, a selected
 * path that is a file, a folder without measurement files and a scan with a non-numeric field.
 */
package com.weldenex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weldenex.io.MeasurementFile;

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

public class ConcatenateTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder ();

	private void write (String name, String sn, String... scans) throws IOException
	{
		// The three header lines are the serial number, the revision and the column names, and the
		// scans below follow that column order.
		List<String> lines = new ArrayList<String> (Arrays.asList (sn, "OS REV: 1.00", "Time (sec), BV (Volts), T (deg C), PAR, Ax, Ay, Az"));
		lines.addAll (Arrays.asList (scans));
		Files.write (new File (folder.getRoot (), name).toPath (), lines, StandardCharsets.UTF_8);
	} // End of write

	private Concatenate concatenate () throws IOException
	{
		// This Concatenate takes only the progress bar and the folder.
		Concatenate myc = new Concatenate (new JProgressBar (), folder.getRoot ().getPath ());
		myc.Concatenate ();
		return myc;
	} // End of concatenate

	@Test
	public void readsTheFirstSensorsScansAndPlotsThem () throws IOException
	{
		// The accelerations (0,0,1), (1,0,0) and (1,1,0) are expected to give tilts of 90, 0 and
		// 45 degrees.
		write ("2019-05-06 183000Z.txt", "7530-111111", "1557167400,3.55,20.0,1200.5,0,0,1", "1557168000,3.54,21.0,800.25,1,0,0");
		write ("2019-05-07 183000Z.txt", "7530-111111", "1557253800,3.53,22.0,10.0,1,1,0");
		// This file's other serial number, notes.txt and the empty file all stay out of the
		// series, which leaves three scans.
		write ("2019-05-08 183000Z.txt", "7530-222222", "1557340200,3.52,23.0,5.0,0,1,0");
		write ("notes.txt", "not", "a", "scan");
		folder.newFile ("2019-05-09 183000Z.txt");
		Concatenate myc = concatenate ();
		assertEquals ("7530-111111", myc.SN);
		double[][] scans = {{1557167400, 3.55, 20.0, 1200.5, 90}, {1557168000, 3.54, 21.0, 800.25, 0}, {1557253800, 3.53, 22.0, 10.0, 45}};
		assertEquals (scans.length, myc.Tilt.getItemCount ());
		for (double[] scan : scans)
		{
			// The series are keyed by Second, built from the scan's unix seconds × 1000 ms.
			Second s = new Second (new Date ((long) scan[0]*1000));
			assertEquals (scan[1], myc.battery.getValue (s).doubleValue (), 1e-9);
			assertEquals (scan[2], myc.temperature.getValue (s).doubleValue (), 1e-9);
			assertEquals (scan[3], myc.PAR.getValue (s).doubleValue (), 1e-9);
			assertEquals (scan[4], myc.Tilt.getValue (s).doubleValue (), 1e-9);
		} // End of for each scan
		Plot plot = new Plot (new JProgressBar (), "test", myc);
		plot.pack ();
		plot.dispose ();
		XYPlot xy = ((ChartPanel) plot.getContentPane ()).getChart ().getXYPlot ();
		// There is one range axis for each of PAR, temperature, tilt and battery, and each dataset
		// holds the three scans.
		assertEquals (4, xy.getRangeAxisCount ());
		for (int i = 0; i < 4; i++) assertEquals (scans.length, xy.getDataset (i).getItemCount (0));
	} // End of readsTheFirstSensorsScansAndPlotsThem

	@Test
	public void folderWithoutMeasurementFiles () throws IOException
	{
		// A folder holding only notes.txt counts as having no measurement files.
		folder.newFile ("notes.txt");
		try
		{
			concatenate ();
			fail ();
		}
		catch (IOException e)
		{
			assertEquals ("No miniDOT .TXT files found", e.getMessage ());
		}
	} // End of folderWithoutMeasurementFiles

	@Test
	public void emptyMeasurementFileHasNoScans () throws IOException
	{
		folder.newFile ("2019-05-06 183000Z.txt");
		MeasurementFile measurementFile = new MeasurementFile (folder.getRoot ().getPath (), "2019-05-06 183000Z.txt");
		// readScan returns -1 when there is no scan to read, here because the file is empty.
		assertEquals (-1, measurementFile.readScan ());
		measurementFile.close ();
	} // End of emptyMeasurementFileHasNoScans

	@Test
	public void selectedPathThatIsNotAFolder () throws IOException
	{
		// The selected path is an existing file, not a folder, and the error message must name it.
		File file = folder.newFile ("7530-111111.txt");
		try
		{
			new Concatenate (new JProgressBar (), file.getPath ()).Concatenate ();
			fail ();
		}
		catch (IOException e)
		{
			assertTrue (e.getMessage ().contains (file.getPath ()));
		}
	} // End of selectedPathThatIsNotAFolder

	@Test
	public void malformedScanNamesItsFile () throws IOException
	{
		// The Ay field reads zero, so parsing fails, and the NumberFormatException must name the
		// file.
		write ("2019-05-06 183000Z.txt", "7530-111111", "1557167400,3.55,20.0,1200.5,0,zero,1");
		try
		{
			concatenate ();
			fail ();
		}
		catch (NumberFormatException e)
		{
			assertTrue (e.getMessage ().contains ("2019-05-06 183000Z.txt"));
		}
	} // End of malformedScanNamesItsFile

} // End of class ConcatenateTest
