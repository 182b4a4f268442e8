package com.weldenex.calc;

public class ConcO2GG {

	public static double DOConcMg(double T, double P, double S) {
		// function to compute Dissolved oxygen concentration (mg/l) for a mixture of air and water
		// INPUT Args
		// T: temperature (deg C)
		// P: atmospheric pressure (Pa)
		// S: salinity (ppt)
		double DOConc = (DOConcUmol(T, P, S)*31.9988)/1000;
		return DOConc;
	}
	
	public static double DOConcUmol(double T, double P, double S) {
		// function to compute Dissolved oxygen concentration (umol/l) at pressure P (Pa)
		double Ptotal = P/101325;
		double pWSat = SaturatedWaterVaporPressure(T,S);
		double pO2measured = pO2(Ptotal-pWSat);
		double pO2reference = pO2(1-pWSat);
		// pO2 is linear, so its factor cancels and only (Ptotal - pWSat)/(1 - pWSat) scales
		// CoStar.
		double DOConc = CoStar(T,S)*pO2measured/pO2reference;
		return DOConc;
	}
	
	public static double SaturatedWaterVaporPressure(double T, double S) {
		// computes the saturated water vapor pressure
		// This water vapor pressure corresponds to a moist air that is saturated with water
		double TK = T + 273.15; // absolute temperature (deg K)
		// The result is in atmospheres, because DOConcUmol subtracts it from a pressure in
		// atmospheres.
		double pSat = Math.exp((24.4543 - 67.4509*(100/TK) - 4.8489 * Math.log(TK/100) - 0.000544 * S));
		return pSat;
	}
	
	private static double CoStar(double T, double S) {
		// function to compute individual coefficients. It is internal to this package
		double A0 = 2.00907;
		double A1 = 3.22014;
		double A2 = 4.0501;
		double A3 = 4.94457;
		double A4 = -0.256847;
		double A5 = 3.88767;
		double B0 = -0.00624523;
		double B1 = -0.00737614;
		double B2 = -0.010341;
		double B3 = -0.00817083;
		double C0 = -4.88682 * 1e-7;
		// The log argument is positive only for -273.15 < T < 298.15; outside that range the
		// result is NaN.
		double Ts = Math.log((298.15-T)/(273.15+T));
		double CoStar = Math.exp(A0 + A1*Ts + A2*Math.pow(Ts,2) + A3*Math.pow(Ts,3) + A4*Math.pow(Ts,4) + A5*Math.pow(Ts,5) + S*(B0+B1*Ts+B2*Math.pow(Ts,2)+B3*Math.pow(Ts,3)) + C0*Math.pow(S,2));
		// transform from ml/l to umol/l
		CoStar = CoStar * 44.6596044945426;
		return CoStar;
	}
	
	private static double pO2 (double P) {
		// function to compute partial pressure of oxygen. It is internal to this package
		double pO2 = 0.209446 * P;
		return pO2;
	}
	
	public static double SalinityFactor(double T, double S) {
		// ratio of the upper concentration, DOConc computed with DOConcMg(T,P,S),
		// to the lower concentration, DOConc(T,P,0), with S = 0
		double F = DOConcMg(T, 101325, S)/DOConcMg(T, 101325, 0);
		return F;
	}
}
