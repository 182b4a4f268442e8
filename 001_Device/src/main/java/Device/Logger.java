/*
 * Sends text commands to a logger through an HidInterface and parses the text replies into strings
 * and numbers. Each getter or setter is a single transact call. getAll runs the getters in turn
 * and caches the results in the public fields that print shows, so print shows nulls and zeros
 * until getAll has run. adjustClockCalibration combines the TIME?, CLOCKDATUM? and CLOCKCAL?
 * readings into a new clock correction.
 */
package Device;

import Hid.HidInterface;

import java.io.IOException;

public class Logger {
    public static final String Rev = "1.00";
    private final HidInterface intf; // the HID interface to communicate with
    public String SN;
    public String softwareRevision;
    public int sampleInterval;
    public Double MainBatteryVoltage;
    public Double BackupBatteryVoltage;
    public Double Temperature;
    public double clockFreqAdjustment;
    public long clockDatum;

    public Logger(HidInterface intf) throws IOException {
        this.intf = intf;
    }

    /**
     * timeerror is the offset seen over the span from the clock datum to now, in the units TIME?
     * and CLOCKDATUM? return.
     */
    public Double adjustClockCalibration(int timeerror) throws IOException {
        long measurementinterval = getTime() - getClockDatum();
        // Spans under 500000 units are refused before anything is written.
        if (measurementinterval < 500000) // minimum elapsed time for a usable measurement
            throw new IOException("Insufficient elapsed time (" + measurementinterval + " (sec))");

        // Example: an error of 10 over a span of 1,000,000 gives 10 ppm.
        double observedErrorPpm = (double) timeerror / measurementinterval * 1000000.; //convert to ppm

        double currentAdjPpm = getClockFrequencyAdjustment();
        // The observed drift already includes the correction in force, so that correction is taken
        // out. With 10 observed and 2 current, the raw error is 8 ppm and the required correction
        // is -8 ppm.
        double unadjustedErrorPpm = observedErrorPpm - currentAdjPpm;

        int adjustment;
        double adjustmentrequired = -unadjustedErrorPpm;

        //2.17 ppm per LSB for negative adjustment values
        //4.34 ppm per LSB for positive adjustment values
        if (adjustmentrequired >= 0) {
            adjustment = (int) Math.round(adjustmentrequired / 4.34);
        }
        else {
            adjustment = (int) Math.round(adjustmentrequired / 2.17);
        }

        // The step count serves only this range check. Continuing the example, -8 / 2.17 rounds to
        // -4 steps, which passes. Corrections above about 275.6 ppm or below about -137.8 ppm are
        // refused.
        if (Math.abs(adjustment) >= 64) {
            throw new IOException("Insufficent adjustability (" + adjustment + " (ppm))");
        }
        // The ppm value, not the step count, is written and returned.
        setClockFreqAdjustment(adjustmentrequired);
        return adjustmentrequired;
    }

    /**
     * Uses send alone, so no reply is read.
     */
    public void bootstrap() throws IOException {
        intf.send("BOOTSTRAP");
    }

    public double measureBattery() throws IOException {
        String ss = intf.transact("BATTERY?");
        String[] ps = ss.split(",");
        return Double.parseDouble(ps[0]);
    }

    /**
     * Reads field 0 as the main battery, 1 as the backup battery and 2 as the temperature. A reply
     * with fewer than three fields throws ArrayIndexOutOfBoundsException after the earlier fields
     * were set.
     */
    private void measureSystem() throws IOException {
        String ss = intf.transact("BATTERY?");
        String[] ps = ss.split(",");
        MainBatteryVoltage = Double.parseDouble(ps[0]);
        BackupBatteryVoltage = Double.parseDouble(ps[1]);
        Temperature = Double.parseDouble(ps[2]);
    }

    public double measureTemperature() throws IOException {
        String ss = intf.transact("BATTERY?");
        String[] ps = ss.split(",");
        return Double.parseDouble(ps[2]);
    }

    /**
     * If a query fails, the fields set before it keep their new values.
     */
    public void getAll() throws IOException {
        SN = getSN();
        softwareRevision = getSoftwareRevision();
        sampleInterval = getSampleInterval();
        measureSystem();
        clockFreqAdjustment = getClockFrequencyAdjustment();
        clockDatum = getClockDatum();
    }

    public double getClockFrequencyAdjustment() throws IOException {
        return Double.parseDouble(intf.transact("CLOCKCAL?"));
    }

    public long getClockDatum() throws IOException {
        return Long.parseLong(intf.transact("CLOCKDATUM?"));
    }

    public int getSampleInterval() throws IOException {
        return Integer.parseInt(intf.transact("SAMPLEINTERVAL?"));
    }

    public String getSoftwareRevision() throws IOException {
        return intf.transact("OSREV?");
    }

    public String getSN() throws IOException {
        return intf.transact("SN?");
    }

    public long getTime() throws IOException {
        return Long.parseLong(intf.transact("TIME?"));
    }

    public void print() {
        System.out.println("SN: " + SN + " OSRev: " + softwareRevision);
        System.out.println("Sample Interval: " + sampleInterval);
        System.out.println("Main Bat: " + MainBatteryVoltage + " BU Bat: " + BackupBatteryVoltage + " Temperature: " + Temperature);
        System.out.println("Clock Freq Adj: " + clockFreqAdjustment + " Datum: " + clockDatum);
    }

    /**
     * The reply is discarded; an error shows only if the reply contains ????.
     */
    public void setClockFreqAdjustment(double ppm) throws IOException {
        intf.transact("CLOCKCAL " + ppm);
    }

    public void setSampleInterval(int sampleinterval) throws IOException {
        intf.transact("SAMPLEINTERVAL " + sampleinterval);
    }

    public void setSN(String sn) throws IOException {
        intf.transact("SN " + sn);
    }

    public void setTime(long time) throws IOException {
        intf.transact("TIME " + time);
    }
}
