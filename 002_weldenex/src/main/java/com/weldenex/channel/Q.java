/*
 * Prints each scan's Q value from the current data file as a comma-separated column.
 */
package com.weldenex.channel;

import java.io.IOException;
import java.util.Locale;

public class Q extends Channel {
	public Q () {
		super("Q", "(none)");
		
	}
	
	
	public void printEU(Locale locale) throws IOException {
		String myformatstring = null;
		// The one-letter name is shorter than EUFieldWidth, so the value takes 12 characters with
		// 6 decimals.
		if (ChannelName.length() > EUFieldWidth) {
			myformatstring = "%1$"+ChannelName.length()+"."+EUFieldPrecision+"f";
		} else {
			myformatstring = "%1$"+EUFieldWidth+"."+EUFieldPrecision+"f";
		}
		String myprintstring = String.format(locale,myformatstring,currentDatFile.Q);
		this.printColumn(myprintstring);
	}
}
