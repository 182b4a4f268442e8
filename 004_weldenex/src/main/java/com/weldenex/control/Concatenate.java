package com.weldenex.control;

import com.weldenex.calc.Vector;
import com.weldenex.io.MeasurementFile;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;

/**
 * Reads every date-stamped measurement file in one folder, in name order, into four series keyed
 * by second; the public series and SN are read by the caller after Concatenate() returns.
 */
public class Concatenate
{
	public TimeSeries battery = new TimeSeries ("Battery");
	public TimeSeries temperature = new TimeSeries ("Temperature");
	public TimeSeries PAR = new TimeSeries ("PAR");
	public TimeSeries Tilt = new TimeSeries ("Tilt");
	/**
	 * Fixed by the first non-empty file; later files from another sensor are skipped, not merged.
	 */
	public String SN = null;
	private final String measurementsPath;
	private final JProgressBar mpb;
	
	public Concatenate (JProgressBar jpb, String DIRPath)
	{
		measurementsPath = DIRPath;
		mpb = jpb;
	} // End of constructor
	
	public void Concatenate () throws IOException, NumberFormatException
	{
		// Concatenate the measurement files
		String[] measurementFilesAndMaybeOthers;
		String[] measurementFileNames;
		int i, j;
		MeasurementFile measurementFile = null;
		File measurementsFolder;
		// Get a list of all files in the selected folder
		measurementsFolder = new File (measurementsPath);
		measurementFilesAndMaybeOthers = measurementsFolder.list ();
		if (measurementFilesAndMaybeOthers == null) throw (new IOException ("Cannot read folder " + measurementsPath));
		// Count the number of mini_DOT files in the folder
		for (j = 0, i = 0; i < measurementFilesAndMaybeOthers.length; i++)
			if (isMeasurementFile (measurementFilesAndMaybeOthers[i])) j++;
		// j is the number of matching names; with none there is nothing to plot, so stop before
		// building an empty array.
		if (j == 0)
		{
			throw (new IOException ("No miniDOT .TXT files found"));
		} // End of no logger data files found
		//Create array of miniDOT data file names, sorted by collection date and time
		measurementFileNames = new String[j];
		// Create an array of mini_DOT files in the folder
		for (j = 0, i = 0; i < measurementFilesAndMaybeOthers.length; i++)
			if (isMeasurementFile (measurementFilesAndMaybeOthers[i]))
				{
					measurementFileNames[j] = measurementFilesAndMaybeOthers[i];
					j++;
				} // End of FOUND ONE
		// Get rid of extra list of mini_DOT file names
		measurementFilesAndMaybeOthers = null;
		// Lexical order; because addOrUpdate keys by second, a later file replaces an earlier
		// value at the same second.
		Arrays.sort (measurementFileNames);
		// Go through all the readable mini_DOT files in the folder
		for (int fileindex = 0; fileindex < measurementFileNames.length; fileindex++)
		{
			try
			{
				// Percent before each file, so 3 of 4 files done gives 100*3/4 = 75; it never
				// reaches 100 and is reset to 0 at the end.
				updateProgress ((int) (100.0*fileindex/measurementFileNames.length));
				System.out.println("processing file: " + measurementFileNames[fileindex]);
				measurementFile = new MeasurementFile (measurementsPath, measurementFileNames[fileindex]);
				// Skip empty files!
				if (measurementFile.length != 0)
				{
					// Exact string match against the first header line of the first non-empty
					// file.
					if (SN == null) SN = measurementFile.sensorSN;
					if (SN.contentEquals (measurementFile.sensorSN))
						// This file is usable
					{
						// Read the scans up to end of file
						while (measurementFile.readScan() != -1)
						{
							// scanTime is in seconds and Date wants milliseconds: 1000 becomes
							// 1000000. Second truncates to a whole second in the default time
							// zone.
							Second mysecond = new Second (new Date (measurementFile.scanTime*1000));
							// addOrUpdate replaces a value already at that second instead of
							// rejecting the duplicate.
							battery.addOrUpdate (mysecond, measurementFile.Battery);
							temperature.addOrUpdate (mysecond, measurementFile.T);
							PAR.addOrUpdate (mysecond, measurementFile.PAR);
							Vector u = new Vector (measurementFile.aX, measurementFile.aY, measurementFile.aZ);
							// Tilt is the angle between the acceleration vector and the x axis, 0
							// to 180 degrees; (0,0,1) gives 90.
							double angledeg = u.angleDeg (new Vector (1.0, 0.0, 0.0));
							Tilt.addOrUpdate (mysecond, angledeg);
						}
					} // End of CORRECT SENSOR
					else System.out.println ("Incorrect sensor: " + SN);
				} // End of measurement file has data
			} // End of TRY
			catch (IOException e)
			{
				// Pass on exceptions with filename information
				throw (new IOException ("File: " + measurementFileNames[fileindex] + "\n" + e));
			} // End of CATCH IOException			
			catch (NumberFormatException n)
			{
				// Rethrown with the file name in front so the dialog shows which file failed.
				throw (new NumberFormatException ("File: " + measurementFileNames[fileindex] + "\n" + n));
			} // End of CATCH NumberFormatException	
			finally
			{
				// Close the file on every path, other sensor and bad scan too
				if (measurementFile != null) measurementFile.close ();
			} // End of FINALLY
		} // End of for each miniDOT file
		updateProgress (0);
	} // End of Concatenate

  /**
   * Called from the worker thread; the bar update is posted to the event thread, where Swing
   * components must be changed.
   */
  private void updateProgress (final int value)
  {
    Runnable dorun = new Runnable ()
    {
      public void run ()
      {
        mpb.setValue(value);
      } // End of run
    }; // End of doRun
    try
    {
      SwingUtilities.invokeLater (dorun);
    }  // End of TRY
    catch (Exception e) {e.printStackTrace(); }
  } // End of updateProgress

		
	/**
	 * length > 17 guards charAt(17). endsWith is case-sensitive, so only a lower-case ".txt"
	 * counts.
	 */
	private boolean isMeasurementFile (String filename)
	{
		// Date-stamped name: '-' at positions 4 and 7, 'Z' at 17, ".txt" extension
		return ((filename.length () > 17) && (filename.charAt (4) == '-') && (filename.charAt (7) == '-') && (filename.charAt (17) == 'Z') && (filename.endsWith (".txt")) );
	} // End of isMeasurementFile

} // End of classs Concatenate
