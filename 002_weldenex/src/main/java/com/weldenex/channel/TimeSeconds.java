/*
 * Prints each scan's Unix time in seconds as a whole number column.
 */
package com.weldenex.channel;

import java.io.IOException;
import java.util.Locale;

public class TimeSeconds extends Channel {
	public TimeSeconds () {
		super("Unix Timestamp", "(Second)");		
		// Has no comma, unlike the other columns: two spaces, then 24 right-justified characters.
		formatstring ="  %1$24s";
	}
	
	public void printEU(Locale locale) throws IOException {
		String myformatstring = "%1$24d";
		String myprintstring = String.format(myformatstring,currentDatFile.scanTime);
		this.printColumn(myprintstring);
	}
}
