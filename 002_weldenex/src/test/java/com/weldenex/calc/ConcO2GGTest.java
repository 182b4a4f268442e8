/*
 * Checks DOConcMg against air-saturated fresh water at 20 deg C and 101325 Pa, which should hold
 * about 9.09 mg/l.
 */
package com.weldenex.calc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConcO2GGTest {

	@Test
	public void airSaturatedFreshWaterAt20C() {
		assertEquals(9.09, ConcO2GG.DOConcMg(20.0, 101325, 0), 0.01);
	}
}
