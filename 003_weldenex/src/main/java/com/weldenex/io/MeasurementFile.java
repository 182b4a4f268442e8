/*
 * Reads a comma-separated measurement file. The constructor records the file size and, for a
 * non-empty file, opens it and reads three header lines. Each readScan call then parses the next
 * line into the public scan fields, and returns -1 once no line remains. close releases the reader
 * if one was opened.
 */
package com.weldenex.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MeasurementFile {

    private BufferedReader measurementFileReader=null;
    public String sensorSN,revisionLine,captionLine;
    public long scanTime,length;
    public double Battery,T,DO,Q;
    public int NScan;
    public MeasurementFile(String pathname, String filename) throws IOException
    {
        // get the file size
        File measurementFile = new File(pathname + File.separatorChar + filename);
        // File.length gives 0 for both an empty and a missing file, so in either case the reader
        // and header fields stay null.
        length=measurementFile.length();
        // if the file is empty, then return
        if(length==0)
            return;
        // open the file
        measurementFileReader  = new BufferedReader(new FileReader(pathname + File.separatorChar + filename));
        // read first 3 lines of the file
        sensorSN=measurementFileReader.readLine();
        revisionLine=measurementFileReader.readLine();
        captionLine=measurementFileReader.readLine();
    }

    public int readScan() throws IOException,NumberFormatException
    {
        // empty file: no reader, no scans
        if(measurementFileReader==null)
            return -1;
        String myscan=measurementFileReader.readLine();
        if(myscan==null)
            return -1;
        String[] lineElements = myscan.split(",");
        // Fields are taken in the order time, battery, T, DO, Q, so "1200,3.6,21.5,8.2,0.4" sets
        // scanTime=1200 and Q=0.4. A line with fewer than five fields throws
        // ArrayIndexOutOfBoundsException after the earlier fields are already updated.
        scanTime=Long.parseLong(lineElements[0]);
        Battery=Double.parseDouble(lineElements[1]);
        T=Double.parseDouble(lineElements[2]);
        DO=Double.parseDouble(lineElements[3]);
        Q=Double.parseDouble(lineElements[4]);
        return 0;
    }

    public void close() throws IOException
    {
        if(measurementFileReader!=null)
            measurementFileReader.close();
    }
}
