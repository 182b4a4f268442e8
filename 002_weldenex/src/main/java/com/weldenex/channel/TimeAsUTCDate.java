/*
 * Prints each scan's time as a UTC date and time column.
 */
package com.weldenex.channel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeAsUTCDate extends Channel {
	
	public TimeAsUTCDate () {
		super("UTC_Date_&_Time", "(none)");
		// Replaces the base width of 17 with a comma, a space and 29 columns, so the 19-character
		// date is padded on the left.
		formatstring =", %1$29s"; // observe right justified in format string 
	}
	
	
	public void printEU(Locale locale) throws IOException {
		long TimeinSeconds = currentDatFile.scanTime;
		Calendar c = Calendar.getInstance(); 
		// scanTime holds seconds, and the calendar expects milliseconds.
		c.setTimeInMillis(TimeinSeconds * 1000); 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String EUtoPrint = formatter.format(c.getTime());
		this.printColumn(EUtoPrint);
	}
}
