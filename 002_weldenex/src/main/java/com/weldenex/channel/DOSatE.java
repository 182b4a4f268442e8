/*
 * Prints oxygen saturation in percent from a fixed elevation and salinity: each scan's measured DO
 * is divided by the air-saturated concentration at that scan's temperature and the pressure
 * estimated from the elevation.
 */
package com.weldenex.channel;

import com.weldenex.calc.ConcO2GG;

import java.io.IOException;
import java.util.Locale;

public class DOSatE extends Channel {
	private double Elevation;
	private double Salinity;
	
	public DOSatE (double elevation, double salinity) {
		super("Dissolved Oxygen Saturation", "(%)");
		Elevation = elevation;
		Salinity = salinity;
	}
	
	public void printEU(Locale locale) throws IOException {
		// Computes (1 - E/44300)^5.25 atmospheres and then scales it to Pa, so elevation 0 gives
		// 101325 Pa; elevations above 44300 give NaN.
		double pressure = Math.exp(5.25*Math.log(1.0-(Elevation/44300)));
		pressure = pressure * 101325;
		double saturation = (currentDatFile.DO / ConcO2GG.DOConcMg(currentDatFile.T, pressure, Salinity))*100;
		String myformatstring = null;
		if (ChannelName.length() > EUFieldWidth) {
			myformatstring = "%1$"+ChannelName.length()+"."+EUFieldPrecision+"f";
		} else {
			myformatstring = "%1$"+EUFieldWidth+"."+EUFieldPrecision+"f";
		}
		String myprintstring = String.format(locale,myformatstring,saturation);
		this.printColumn(myprintstring);
	}
	
}
