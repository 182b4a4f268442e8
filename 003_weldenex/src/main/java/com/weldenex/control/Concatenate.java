package com.weldenex.control;

import com.weldenex.calc.ConcO2GG;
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
 * read folder of miniDOT files and concatenate the battery, temperature, DO,
 * quality and DO saturation
 *
 */
public class Concatenate {

    public TimeSeries battery = new TimeSeries("Battery");
    public TimeSeries temperature = new TimeSeries("Temperature");
    public TimeSeries DO = new TimeSeries("Dissolved Oxygen");
    public TimeSeries Q = new TimeSeries("Q");
    public TimeSeries DOSat = new TimeSeries("DO Sat");
    public String SN = null;

    private final String measurementsPath;
    private final double salinity;
    private final double pressure;

    private final JProgressBar mpb;

    public Concatenate(JProgressBar mpb, String measurementsPath, double pressure, double salinity) {
        this.measurementsPath = measurementsPath;
        this.salinity = salinity;
        this.pressure = pressure;
        this.mpb = mpb;
    }

    /*
     Read all the measurement files in the folder, in sorted order, and add
     their scans to the time series. Files from a sensor other than the first
     one found are skipped.
     */
    public void Concatenate() throws IOException, NumberFormatException {
	
        MeasurementFile measurementFile = null;
        File measurementsFolder = new File(measurementsPath);
        // list() returns null when the path is not a readable folder.
        String[] measurementFilesAndMaybeOthers = measurementsFolder.list();
        if (measurementFilesAndMaybeOthers == null) {
            throw new IOException("Cannot read folder " + measurementsPath);
        }
        // figure out how many are the correct names
	int j=0;
        // The first pass only counts matching names so the array can be sized exactly. The second
        // pass fills it.
        for (int i = 0; i < measurementFilesAndMaybeOthers.length; i++) {
            if (isMeasurementFile(measurementFilesAndMaybeOthers[i])) {
                j++;
            }
        }
	if (j==0) {
	    throw new IOException("No miniDOT .TXT files found");
	}
	//
	// Create our own list of miniDOT files
	//
        String[] measurementFileNames = new String[j];
        j=0;
        for (int i = 0; i < measurementFilesAndMaybeOthers.length; i++) {
            if (isMeasurementFile(measurementFilesAndMaybeOthers[i])) {
                measurementFileNames[j] = measurementFilesAndMaybeOthers[i];
                j++;
            }
        }
	// Done with the old array of file names
	measurementFilesAndMaybeOthers=null;

	// Sort the files in alphabetic order
	Arrays.sort(measurementFileNames);

        // Name order decides which serial number is kept, and which value wins when scans share a
        // second.
        for (int fileindex = 0; fileindex < measurementFileNames.length; fileindex++) {
	    try {
		// Progress is set before each file, so index 2 of 4 files shows 50.
		updateProgress((int) ((100.0*fileindex)/measurementFileNames.length));
		System.out.println("processing file: " + measurementFileNames[fileindex]);

		measurementFile = new MeasurementFile(measurementsPath, measurementFileNames[fileindex]);
                
		// Empty files are skipped and do not set the serial number.
		if (measurementFile.length != 0) {
                    // this file has information in it
		    if (SN == null) {
			// SN not yet set, set it
			SN = measurementFile.sensorSN;
		    }
		    // Files from any other sensor are skipped. The message prints the expected serial
		    // number, not the file's.
		    if (SN.contentEquals(measurementFile.sensorSN)) {
			// This file has correct sensor
			while (measurementFile.readScan() != -1) {
			
			    // Java specifies time as number of milliseconds since January 1, 1970                     
			    Second mysecond = new Second(new Date(measurementFile.scanTime * 1000));

			    // addOrUpdate overwrites an existing second, so a repeated timestamp keeps the
			    // later file's value.
			    battery.addOrUpdate(mysecond, measurementFile.Battery);
			    temperature.addOrUpdate(mysecond, measurementFile.T);
			    DO.addOrUpdate(mysecond, measurementFile.DO * ConcO2GG.SalinityFactor(measurementFile.T, salinity));
			    Q.addOrUpdate(mysecond, measurementFile.Q);

			    // Saturation percent is the salinity-corrected DO over the saturated concentration
			    // at the given pressure and salinity.
			    DOSat.addOrUpdate(mysecond, measurementFile.DO * ConcO2GG.SalinityFactor(measurementFile.T, salinity)/ConcO2GG.DOConcMg(measurementFile.T, pressure, salinity) * 100.0);
			}
		    } else {
			// Display a warning
			System.out.println("Incorrect sensor: " + SN);
		    }
		}
	    } catch(IOException e) {
		// The error is rethrown with the file name so the caller can tell which file failed.
		throw new IOException("File: " + measurementFileNames[fileindex] + "\n" + e);
	    } catch(NumberFormatException n) {
		throw new NumberFormatException("File: " + measurementFileNames[fileindex] + "\n" + n);
	    } finally {
		// close the file on every path, other sensor and bad scan too
		if (measurementFile != null) {
		    measurementFile.close();
		}
	    }
        }
	// The bar is reset once all files are read.
	updateProgress(0);
    }

    //---------------------------------------------------------------------
    //                 Utility methods
    //---------------------------------------------------------------------
    private void updateProgress(final int value) {
        Runnable dorun = new Runnable() {
                public void run() {
                    mpb.setValue(value);
                }
            };
        try {
            // Swing components must be changed on the event thread, so the update is queued there
            // instead of set directly.
            SwingUtilities.invokeLater(dorun);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A valid measurement file name has '-' at positions 4 and 7,
    // 'Z' at position 17 and ends with ".txt".
    private boolean isMeasurementFile(String filename) {
	// The length check comes first so charAt(17) stays in range. The ".txt" match is
	// case-sensitive.
	boolean ismeasurement = ((filename.length() > 17)
				 && (filename.charAt(4) == '-') 
				 && (filename.charAt(7) == '-') 
				 && (filename.charAt(17) == 'Z')
				 && filename.endsWith(".txt"));
	return ismeasurement;
    }

}
