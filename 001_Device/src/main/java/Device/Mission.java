/*
 * Reads and writes a logger's calibration time, mode and three coefficient lists, each as one text
 * command over the HidInterface. Coefficients travel as comma-separated numbers. getAll refreshes
 * the public fields from the device in one pass.
 */
package Device;

import Hid.HidInterface;

import java.io.IOException;

public class Mission {
    public static final String Rev = "1.00";
    private final HidInterface intf;
    public long timeOfLastCalibration;
    public int mode;
    /**
     * These sizes hold only until getAll, which replaces each array with one sized by the device
     * reply.
     */
    public double[] PARCoef = new double[3];
    public double[] DepthCoef = new double[4];
    public double[] TCoef = new double[5];

    /**
     * Mode values for setMode, which does not check that its argument is one of these.
     */
    public static final int CALMODE = 0;
    public static final int NORMALMODE = 1;
    public static final int FASTMODE = 2;
    public static final int SLOWMODE = 3;

    public Mission(HidInterface intf) throws IOException {
        this.intf = intf;
    }

    public void getAll() throws IOException {
        timeOfLastCalibration = getCalTime();
        mode = getCalFlag();
        PARCoef = getCoef("PARCOEF");
        DepthCoef = getCoef("DEPTHCOEF");
        TCoef = getCoef("TCOEF");
    }

    public long getCalTime() throws IOException {
        return Long.parseLong(intf.transact("CALTIME?"));
    }

    public int getCalFlag() throws IOException {
        return Integer.parseInt(intf.transact("MODE?"));
    }

    /**
     * An empty reply splits into one empty field, so parsing throws NumberFormatException.
     */
    private double[] getCoef(String coeftype) throws IOException {
        String ss = intf.transact(coeftype + "?");
        String[] ps = ss.split(",");
        double[] c = new double[ps.length];
        for (int i = 0; i < ps.length; i++) {
            c[i] = Double.parseDouble(ps[i]);
        }
        return c;
    }

    public String measure() throws IOException {
        return intf.transact("MEASURE");
    }

    public void setCalTime(long caltime) throws IOException {
        intf.transact("CALTIME " + caltime);
    }

    public void setMode(int mode) throws IOException {
        intf.transact("MODE " + mode);
    }

    public void setPARCOEF(double[] c) throws IOException {
        setCoef("PARCOEF", c);
    }

    public void setDepthCOEF(double[] c) throws IOException {
        setCoef("DEPTHCOEF", c);
    }

    public void setTCOEF(double[] c) throws IOException {
        setCoef("TCOEF", c);
    }

    private void setCoef(String coeftype, double[] c) throws IOException {
        String s = coeftype + " ";
        // Each value is sent in scientific notation with eight fraction digits, so 1.5 becomes
        // 1.50000000e+00. Values are comma-joined with no trailing comma, and an empty array sends
        // only the name and a space.
        for (int i = 0; i < c.length; i++) {
            if (i < (c.length - 1))
                s += String.format("%1$12.8e", c[i]) + ',';
            else
                s += String.format("%1$12.8e", c[i]);
        }
        intf.transact(s);
    }

}
