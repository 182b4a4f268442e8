package com.weldenex.calc;

/*******************************************************************************
 *
 * Computes oxygen saturated concentration at various water temperatures,
 * water pressures and salinities
 *
 *******************************************************************************/
public class ConcO2GG {

    public static double DOConcMg(double T, double P, double S)
    {
    	// 31.9988 g/mol is the molar mass of O2, so 250 umol/L gives 250 * 31.9988 / 1000 = 8.0
    	// mg/L.
    	return DOConcUmol(T, P, S) * 31.9988 / 1000.0; // Convert umol/l to mg/L

    }

    /**
     * T is in degrees Celsius and P in pascals. The 1 atm solubility is scaled to P, so P = 101325
     * leaves it unchanged.
     */
    public static double DOConcUmol(double T, double P, double S)
    {
// water-saturated air pressure computed from water temperature
// S is the salinity (parts per mille) of the water.

        double Ptotal = P / 101325.0;
        double pWSat = SaturatedWaterVaporPressure(T, S);
        double pO2measured=pO2(Ptotal - pWSat);
        
        double pO2reference = pO2(1.0 - pWSat);
        
        // The 0.209446 factor cancels here, so only (Ptotal - pWSat) / (1 - pWSat) matters.
        double DO = CoStar(T, S) * pO2measured/pO2reference;

        return DO;
    }

    /**
     * The result is in atmospheres because it is subtracted from pressure in atm.
     */
    public static double SaturatedWaterVaporPressure(double T, double S)
    {
        // t is 100 / temperature in degrees Kelvin
        double t = 1.0 / ((T + 273.15) / 100.0);

        final double C0 = 24.4543;
        final double C1 = -67.4509;

        final double C2 = -4.8489;
        final double C3 = -0.000544;

        return Math.exp( C0 + C1 * t + C2 * Math.log(1.0 / t) + C3 * S);
    }

    private static double CoStar(double T, double S) {
        final double A0 = 2.00907;
        final double A1 = 3.22014;
        final double A2 = 4.0501;
        final double A3 = 4.94457;
        final double A4 = -0.256847;
        final double A5 = 3.88767;

        final double B0 = -6.24523E-3;
        final double B1 = -7.37614E-3;
        final double B2 = -1.03410E-2;
        final double B3 = -8.17083E-3;

        final double C0 = -4.88682E-7;

        // Ts is defined only for -273.15 < T < 298.15. Outside that range the log gives NaN.
        double Ts = Math.log((298.15 - T) / (273.15 + T));

        double CoStar = Math.exp(A0 + A1 * Ts + A2 * Math.pow(Ts, 2.0) + A3 * Math.pow(Ts, 3.0) + A4 * Math.pow(Ts, 4.0) + A5 * Math.pow(Ts, 5.0)
                                 + S * (B0 + B1 * Ts + B2 * Math.pow(Ts, 2.0) + B3 * Math.pow(Ts, 3.0)) + C0 * Math.pow(S, 2.0));

        CoStar = 44.6596044945426 * CoStar;   // Convert from milliliters per liter to umol/L

        return CoStar;
    }

    private static double pO2(double P) {
        // Partial pressure of O2 in air
        return 0.209446 * P;
    }

    public static double SalinityFactor(double T, double S) {
	// Returns salinity adjustment factor
	double SalinityFactor=1.0;
	// Zero salinity returns exactly 1.0 without evaluating the model.
	if (S != 0) {
	    // Salinity is specified, compute factor
	    SalinityFactor = ConcO2GG.DOConcMg(T, 101325.0, S)/ConcO2GG.DOConcMg(T, 101325.0, 0.0);
	}
	return SalinityFactor;
    }
}
