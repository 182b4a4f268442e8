/*
 * Prints each scan's time as a local date and time, with the default time zone's display name as
 * the column header.
 */
package com.weldenex.channel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeAsDate extends Channel {
		
		public TimeAsDate () {
			super(TimeZone.getDefault().getDisplayName(), "(none)");
			// Names shorter than 29 characters get a 29-wide column after a comma and a space;
			// longer names keep the base width of name length plus two.
			if ( TimeZone.getDefault().getDisplayName().length() < 29) {
				formatstring =", %1$29s"; // right justified
			}				
		}
		
		
		public void printEU(Locale locale) throws IOException {
			long TimeinSeconds = currentDatFile.scanTime;
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(TimeinSeconds * 1000);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(TimeZone.getDefault());
			String EUtoPrint = formatter.format(c.getTime());
			this.printColumn(EUtoPrint);
		}
}
