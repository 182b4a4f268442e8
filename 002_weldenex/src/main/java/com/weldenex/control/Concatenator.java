package com.weldenex.control;

import com.weldenex.calc.ConcO2GG;
import com.weldenex.channel.Channel;
import com.weldenex.channel.DO;
import com.weldenex.channel.DOSatE;
import com.weldenex.channel.DOSatP;
import com.weldenex.channel.Q;
import com.weldenex.channel.Temperature;
import com.weldenex.channel.TimeAsDate;
import com.weldenex.channel.TimeAsUTCDate;
import com.weldenex.channel.TimeSeconds;
import com.weldenex.io.CatFile;
import com.weldenex.io.DatFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Merges the .TXT data files of one folder, in name order, into one Cat file for a single sensor.
 */
public class Concatenator {

	String mydatpath;
	String mycatpath;
	double ep; // either elevation or pressure
	double salinity;
	JProgressBar mpb;
	int dialogResponse;
	/**
	 * true means ep is an elevation in meters (DOSatE); false means a pressure in mbar (DOSatP).
	 */
	boolean eorp;

	public Concatenator (JProgressBar mpb, String mycatpath, String mydatpath, double ep, double salinity, boolean eorp) {
		this.mydatpath = mydatpath;
		this.mycatpath = mycatpath;
		this.ep = ep;
		this.salinity = salinity;
		this.mpb = mpb;
		this.eorp = eorp;
	}

	public void Concatenate() throws IOException, NumberFormatException {
		String sensorsn = null;
		String[] allFilesDirs = null; 
		String[] rawFilesDirs = null;
		CatFile mycatf = null;
		DatFile mydatf = null;
		ArrayList<Channel> ChannelArray = new ArrayList<Channel>();

		// update progress
		updateProgress(0);

		// add channels
		ChannelArray.add(new TimeSeconds());
		// Column order matters: JFreeCatPlot reads time, T, DO, saturation and Q from elements 0,
		// 3, 4, 5 and 6.
		ChannelArray.add(new TimeAsUTCDate());
		ChannelArray.add(new TimeAsDate());
		ChannelArray.add(new Temperature());
		ChannelArray.add(new DO());
		if (eorp) {
			ChannelArray.add(new DOSatE(ep, salinity));
		}
		else {
			ChannelArray.add(new DOSatP(ep, salinity));
		}
		ChannelArray.add(new Q());


		File myFileDirectory = new File(mydatpath);
		allFilesDirs = myFileDirectory.list(); // potentially very long
		if (allFilesDirs == null) {
			throw new IOException("Cannot read folder " + mydatpath);
		}
		int i;

		// check for .TXT files 
		// find all the files that match and store them in a temporary array rawFiles
		int j = 0; // count the number of .TXT files
		for (i = 0; i < allFilesDirs.length; i++) {
			// Only 12-character names containing .TXT in any case are taken, such as 12345678.TXT.
			// A shorter name like Cat.TXT never matches.
			if (allFilesDirs[i].length() == 12) {
				if (allFilesDirs[i].toUpperCase().contains(".TXT")) {
					j++;
				}
			}
		}
		if (j == 0) {
			throw new IOException("No miniDOT .TXT files found");
		}

		// move .TXT files from allFiles to rawFiles
		rawFilesDirs = new String[j];
		// The second pass uses the same filter, so exactly j entries fill the array.
		j = 0;
		for (i = 0; i < allFilesDirs.length; i++) {
			if (allFilesDirs[i].length() == 12) {
				if (allFilesDirs[i].toUpperCase().contains(".TXT")) {
					rawFilesDirs[j] = allFilesDirs[i]; // the name as on disk, to open it
					j++;
				}
			}
		}
		allFilesDirs = null;
		// Scans are written in file name order, ignoring case.
		Arrays.sort(rawFilesDirs, String.CASE_INSENSITIVE_ORDER); // sort the .TXT files

		for (int fileindex = 0; fileindex < rawFilesDirs.length; fileindex++) {
			updateProgress((int)((100.0*fileindex)/rawFilesDirs.length));
			
			if (rawFilesDirs[fileindex].length() == 12) {
				if (rawFilesDirs[fileindex].toUpperCase().contains(".TXT")) {
					System.out.println("processing file: " + rawFilesDirs[fileindex]);
					mydatf = new DatFile (mydatpath,rawFilesDirs[fileindex]);

					// trap for any empty dat file
					if (mydatf.length != 0) {
						// assumes that the first file as the sensor serial number and that all remaining file are the same
						// fyi data files with different sensors will be excluded
						
						if (sensorsn == null) {
							// The first non-empty file sets the serial number. Later files with
							// another serial are closed and skipped, and the message prints the
							// serial that was kept.
							sensorsn = mydatf.sensorSN;
						} else if  (!sensorsn.contentEquals(mydatf.sensorSN)) {
							System.out.println("Incorrect sensor: " + sensorsn);
							mydatf.close();
							continue; // go to next file
						}

						// assign current dat file to each channel
						for (i = 0; i < ChannelArray.size(); i++) {
							// Channels read from currentDatFile, so it must be reassigned for
							// every file before printEU.
							ChannelArray.get(i).currentDatFile = mydatf;
						}

						// check if we need to start/create the current output file
						if (mycatf == null) {
							mycatf = new CatFile(mycatpath,mydatf.sensorSN);
							mycatf.printHeader();
							mycatf.println("DO concentration compensated for salinity: " + salinity + " (ppt)");
							if (eorp) {
								mycatf.println("Saturation computed at elevation: " + ep + " (meter)");
							}
							else {
								mycatf.println("Saturation computed at pressure: " + ep + " (mbar)");
							}
							mycatf.println("");      
							// assign current CatFile to each channel
							for (i = 0; i < ChannelArray.size(); i++) {
								ChannelArray.get(i).currentCatFile = mycatf;
							}      	
							// print the channel name headers
							for (i = 0; i < ChannelArray.size(); i++) {
								ChannelArray.get(i).printChannelName();
							}
							mycatf.println("");
							// print the channel units headers
							for (i = 0; i < ChannelArray.size(); i++) {
								ChannelArray.get(i).printChannelUnit();
							}
							mycatf.println("");
						}

						// now loop through the dat file, scan by scan and 
						// out of scan
						while (mydatf.readScan() != -1) {

							// compute DO conc. compensated for salinity
							if (salinity != 0) { // don't multiply by one
								// Overwrites DO before printing, so both the DO column and the
								// saturation column use the compensated value.
								mydatf.DO = mydatf.DO * ConcO2GG.SalinityFactor(mydatf.T, salinity);
							}

							// do a scan...loop through the channels
							for (i = 0; i < ChannelArray.size(); i++) {
								// Locale.US keeps a dot decimal, so commas only ever separate
								// columns.
								ChannelArray.get(i).printEU(Locale.US);
							}
							// channels printed do not end with a lineendings
							mycatf.println(""); // add a line ending
						}
					}
					mydatf.close();
				}
			}
		} // end main for loop through rawFilesDirs

		// close cat; none was created when every file was empty
		if (mycatf == null) {
			// Reached only when every file had length 0.
			throw new IOException("No miniDOT data found");
		}
		mycatf.close();
		updateProgress(0);
	}
	
	private void updateProgress(final int value)
	{
		// on screen progress update, runs in EDT
		// call as updateProgress(int);

		Runnable dorun = new Runnable() {
			public void run() {
				mpb.setValue(value);
			}
		};
		try {
			// Swing components should be changed only on the event dispatch thread, so the update
			// is queued.
			SwingUtilities.invokeLater(dorun);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
