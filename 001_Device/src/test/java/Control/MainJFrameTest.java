/*
 * Drives the main window through its private Swing fields, read by reflection, against the
 * HIDDevice of the stubs module. It clicks the connect button, waits for the connection to finish
 * and checks the values shown for that logger's state. It then sets a new sample interval and
 * checks that the logger holds it. Each test builds its own frame on the event dispatch thread,
 * and the @After method disposes of it there.
 */
package Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Device.Logger;

import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

// runs with the stand-in logger of the stubs module and an NTP server on localhost
public class MainJFrameTest {

    private MainJFrame frame;

    /**
     * Looks up a declared field of MainJFrame by name and reads it from the current frame, so
     * renaming that field in MainJFrame makes this throw NoSuchFieldException.
     */
    private Object field(String name) throws Exception {
        Field field = MainJFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(frame);
    }

    private String text(String label) throws Exception {
        return ((JLabel) field(label)).getText();
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void connectsAndSetsTheSampleInterval() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame = new MainJFrame());
        JButton connect = (JButton) field("ConnectButton");
        SwingUtilities.invokeAndWait(() -> connect.doClick());
        // The connect click finishes asynchronously and changes the button text only when it is
        // done, so this polls for up to 300 × 100 ms = 30 s.
        for (int i = 0; i < 300 && !connect.getText().equals("Connected!"); i++) {
            Thread.sleep(100);
        }
        assertEquals("Connected!", connect.getText());
        assertEquals("7530-000001", text("jSNValue"));
        // HIDDevice starts with a 600 s sample interval, which is shown in minutes as 10.
        assertEquals("10", text("jSampleIntervalValue"));
        assertEquals("3.60", text("jBVValue"));
        assertEquals("3.00", text("jBUBatValue"));
        int timeError = Integer.parseInt(text("jTimeErrorValue"));
        // HIDDevice's clock starts 3 s ahead of the machine's, so the shown error must be 3, give
        // or take one second.
        assertTrue("time error " + timeError, timeError >= 2 && timeError <= 4);
        assertTrue(text("jClockAdjValue"), text("jClockAdjValue").matches(" *-1 \\(previous +0\\)"));
        assertTrue(((JLabel) field("jTimeSetLabel")).isVisible());

        JTextField interval = (JTextField) field("jSetSampleIntervalTextBox");
        JButton set = (JButton) field("setSampleIntervalButton");
        SwingUtilities.invokeAndWait(() -> {
            interval.setText("5");
            set.doClick();
        });
        assertEquals("Interval now 5 minutes", set.getText());
        // The 5 typed into the box is in minutes, and the logger stores 5 × 60 = 300 seconds.
        assertEquals(5 * 60, ((Logger) field("logger")).getSampleInterval());
    }
}
