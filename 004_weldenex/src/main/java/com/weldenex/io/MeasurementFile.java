package com.weldenex.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * One logger text file: three header lines, then comma-separated scans. The public fields hold
 * only the most recent scan.
 */
public class MeasurementFile
{
	public double Battery;
	public double T;
	public double PAR;
	public double aX;
	public double aY;
	public double aZ;
	public long scanTime;
	public String sensorSN;
	public String revisionLine;
	public String captionLine;
	public long length;
	public int NScan;
	private BufferedReader measurementFileReader = null;
	
	public MeasurementFile (String pathname, String filename) throws IOException
	{
		File measurementFile = new File (pathname + File.separatorChar + filename);
		length = measurementFile.length ();
		// Zero-length file: no reader and null headers; readScan then returns -1 and close does
		// nothing.
		if (length == 0)
		{
			// Empty file
			return;
		} // End of found an empty file
		measurementFileReader = new BufferedReader (new FileReader (pathname + File.separatorChar + filename));
		// Read three header lines
		sensorSN = measurementFileReader.readLine ();
		revisionLine = measurementFileReader.readLine ();
		captionLine = measurementFileReader.readLine ();
	}

	// Read one scan; return -1 at end of file
	public int readScan () throws IOException, NumberFormatException
	{
		// Empty file: no reader, no scans
		if (measurementFileReader == null) return (-1);
		String myscan = measurementFileReader.readLine ();
		// End of file
		if (myscan == null) return (-1);
		// Separate the String
		String[] lineElements = myscan.split (",");
		// Convert time and measurements
		scanTime = Long.parseLong (lineElements[0]);
		Battery = Double.parseDouble (lineElements[1]);
		T = Double.parseDouble (lineElements[2]);
		PAR = Double.parseDouble (lineElements[3]);
		aX = Double.parseDouble (lineElements[4]);
		aY = Double.parseDouble (lineElements[5]);
		aZ = Double.parseDouble (lineElements[6]);
		// Fields are set in column order, so a parse failure partway leaves the earlier ones from
		// this line.
		return (0);
	} // End of readScan

	public void close () throws IOException
	{
		if (measurementFileReader != null) measurementFileReader.close ();
	} // End of close

} // End of class MeasurementFile
