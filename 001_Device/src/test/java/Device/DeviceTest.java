/*
 * Exercises Logger, Mission and HidInterface against the HIDDevice of the stubs module. It covers
 * the limits of clock calibration, a command long enough to need several reports, and the error
 * raised for an answer the logger does not understand.
 */
package Device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Hid.HidInterface;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

// runs with the stand-in logger of the stubs module: its clock datum starts 40 days back
public class DeviceTest {

    private HidInterface hid;

    @Before
    public void connect() throws IOException {
        // A new interface is connected before each test, but HIDDevice keeps the logger's state in
        // static fields, so changes made here last for the rest of the JVM.
        hid = new HidInterface();
        hid.connect();
    }

    @Test
    public void clockCalibrationOutcomes() throws IOException {
        Logger logger = new Logger(hid);
        try {
            logger.adjustClockCalibration(1000);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Insufficent adjustability"));
        }

        double ppm = logger.adjustClockCalibration(5);
        // A 5 s error over the 40 days since the datum gives -5e6 / (40 × 86400) ≈ -1.45 ppm.
        assertEquals(-5e6 / (40 * 86400), ppm, 0.01);
        assertEquals(ppm, logger.getClockFrequencyAdjustment(), 1e-9);

        // Writing the time moves HIDDevice's clock datum to now, which leaves no elapsed time to
        // calibrate over.
        logger.setTime(logger.getTime());
        try {
            logger.adjustClockCalibration(5);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Insufficient elapsed time"));
        }
    }

    @Test
    public void commandLongerThanOneReport() throws IOException {
        Mission mission = new Mission(hid);
        double[] coefficients = {1.5, -2.25e-3, 312.5, 4.0};
        mission.setDepthCOEF(coefficients);
        mission.getAll();
        // The 1e-12 tolerance requires the coefficients to come back through the text round trip
        // without losing digits.
        assertArrayEquals(coefficients, mission.DepthCoef, 1e-12);
    }

    @Test
    public void unknownCommandIsAnIOException() {
        try {
            hid.transact("HELLO?");
            fail();
        } catch (IOException e) {
            // HIDDevice answers ???? to any command name it does not know.
            assertEquals("Logger responds: ????", e.getMessage());
        }
    }
}
