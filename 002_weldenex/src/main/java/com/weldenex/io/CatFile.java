package com.weldenex.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CatFile 
{

    //CatFile writes the single concatenated file with header.
    
    // concatenates miniDOT .TXT files into one
    
    String SN; // Used in header
    
    private BufferedWriter CatFile = null; // Single file

    public CatFile(String path, String SN) throws IOException      
    {
        this.SN = SN;
        // FileWriter truncates an existing Cat.TXT, which is why the form asks before processing.
        // Text uses the platform default charset.
        CatFile = new BufferedWriter(new FileWriter(path + File.separatorChar + "Cat.TXT")); // create file for output for concatenated data.

    }
    
    public void printHeader() throws IOException
    {
        Calendar c = Calendar.getInstance();
        // Year, abbreviated month name, day, then time and zone. The month name follows the
        // default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMMdd HH:mm:ss zzz");
        
        println("MiniDOT Logger Concatenated Data File");
        println("Sensor:             " + SN);
        println("Concatenation Date: " + formatter.format(c.getTime()));
        println("");
        
    }
    
    public void print(String StringtoPrint) throws IOException
    {     
        CatFile.write(StringtoPrint);   
    }
    
    public void println(String StringtoPrint) throws IOException
    {     
        print(StringtoPrint);
        // Line endings follow the platform line separator.
        CatFile.newLine();
    }
    

    public void close() throws IOException
    {   
        CatFile.flush(); // write out buffered data
        CatFile.close();   // closes concatenated file.
}
}
