package com.weldenex.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DatFile 
{
    // DatFile reads full miniDOT logger files
    
    public double T; // Temperature
    public double DO;// Dissolved Oxygen
    public double Q; // fourth column, 0 if absent
    
    public long scanTime, length; // scan time; file length in bytes
    
    public String sensorSN;
    public String revision;
    
    private BufferedReader DataFile = null; // single MiniDOT individual file being read
    
    public DatFile(String pathname, String filename) throws IOException, NumberFormatException  //read individual file
    {
        // Used only to get the file length for the progress display; 0 if the file does not exist.
        File justFile = new File(pathname + File.separatorChar + filename); //get file length in bytes for progress monitor
        DataFile = new BufferedReader(new FileReader(pathname + File.separatorChar + filename));
        // Line one is the sensor serial number and line two the revision. One more header line is
        // skipped only when line two contains "REV".
        sensorSN = DataFile.readLine();
        revision = DataFile.readLine();
        
        if(revision!=null && revision.contains("REV")) 
        {
            DataFile.readLine(); // skip header line
        }
        
        length = justFile.length();
    }
    
    public int readScan() throws IOException
    {
        String myscan = DataFile.readLine();
        // Returns -1 at end of file and 0 after a scan is parsed. The fields keep the last scan's
        // values.
        if(myscan == null) return -1;
        // Each line needs at least time,T,DO; a fourth Q field is optional. For example,
        // "100,12.5,8.1" gives scanTime 100, T 12.5, DO 8.1 and Q 0.0.
        String[] lineElements = myscan.split(",");
        scanTime = Long.parseLong(lineElements[0]);
        T = Double.parseDouble(lineElements[1]);
        DO = Double.parseDouble(lineElements[2]);
        if(lineElements.length >=4) Q = Double.parseDouble(lineElements[3]);
        else Q = 0.0;
        return 0;
    }
   
    public void close() throws IOException    
    {
        DataFile.close();
    }
 }
