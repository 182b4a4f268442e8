package com.weldenex.channel;

import com.weldenex.io.CatFile;
import com.weldenex.io.DatFile;

import java.io.IOException;
import java.util.Locale;

/**
 * One comma-separated output column. currentCatFile and currentDatFile must both be set before any
 * print call.
 */
public abstract class Channel {
	final public int EUFieldPrecision = 6;
	final public int EUFieldWidth = 12;
	public String ChannelName = "";
	public String Unit = "";
	public boolean ComputedFlag = false;
	public String formatstring = null;
	
	public CatFile currentCatFile;
	public DatFile currentDatFile;
	
	public abstract void printEU(Locale locale) throws IOException;
	
	public Channel (String Name, String Units) {
		// printf formatstring select right justify, and right field length of at least the Channelname as of at least, EUFieldWidth
		// there is a comma insuring that values are comma separated in the file
		ChannelName = Name;
		Unit = Units;
		// Field width is the larger of the name length and EUFieldWidth, plus 2. "Dissolved
		// Oxygen" (16 chars) gives ",%1$18s", and "Q" gives ",%1$14s".
		if (ChannelName.length() > EUFieldWidth) {
			formatstring = ",%1$"+(ChannelName.length()+2)+"s";
		} else {
			formatstring = ",%1$"+(EUFieldWidth + 2)+"s"; // add two for the comma
		}
	}
	
	public void printLF() throws IOException {
		currentCatFile.println("");
	}
	
	public void printColumn(String StringtoPrint) throws IOException {
		String myoutstring = String.format(this.formatstring,StringtoPrint);
		currentCatFile.print(myoutstring);
	}
	
	public void printChannelName() throws IOException {
		this.printColumn(ChannelName);
	}

	public void printChannelUnit() throws IOException {
		this.printColumn(Unit);
	}
	
	public  String getChannelName() {
		return ChannelName;
	}
	
	public String getUnit() {
		return Unit;
	}
}
