/*
 * Prints oxygen saturation in percent for a fixed barometric pressure and salinity, dividing each
 * scan's measured DO by the air-saturated concentration at its temperature.
 */
package com.weldenex.channel;

import com.weldenex.calc.ConcO2GG;

import java.io.IOException;
import java.util.Locale;

public class DOSatP extends Channel {
	private double BarometricPressure;
	private double Salinity;
	
	public DOSatP (double barometricpressure, double salinity) {
		super("Dissolved Oxygen Saturation", "(%)");
		BarometricPressure = barometricpressure;
		Salinity = salinity;
	}
	
	public void printEU(Locale locale) throws IOException {
		// The stored pressure is in millibar, and times 100 gives the pascals DOConcMg expects, so
		// 1013.25 mbar becomes 101325 Pa.
		double pressure = BarometricPressure * 100;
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
