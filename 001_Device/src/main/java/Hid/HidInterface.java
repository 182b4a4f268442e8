/*
 * Moves text between the host and a miniPAR HID device using the hidapi library. The constructor
 * loads the native library and lists devices, and connect then opens the matching device. send
 * splits a NUL-terminated string into framed reports, and receive rebuilds a reply from reports up
 * to its NUL. transact pairs the two, and Logger and Mission issue every command through it.
 */
package Hid;

import com.codeminders.hidapi.ClassPathLibraryLoader;
import com.codeminders.hidapi.HIDDevice;
import com.codeminders.hidapi.HIDDeviceInfo;
import com.codeminders.hidapi.HIDManager;

import java.io.IOException;

public class HidInterface {

    private boolean doPrint = false;

    private static final int TI_EXAMPLE_REPORT_ID = 0x3F;

    private static final String MINIPAR = "MINIPAR HID";
    private static final long READ_UPDATE_DELAY_MS = 50;

    private static final int BUFSIZE = 2048;

    private HIDManager hidManager;
    private HIDDeviceInfo[] devinfo = null;
    private HIDDevice device = null;

    /**
     * Devices are listed only once, here, and connect searches this snapshot.
     */
    public HidInterface() throws IOException {

        if (!ClassPathLibraryLoader.loadNativeHIDLibrary()) {
            throw new IOException("Unable to load HID library");
        }
        hidManager = HIDManager.getInstance();
        if (hidManager == null) {
            throw new IOException("Unable to obtain HID manager");
        }


        devinfo = hidManager.listDevices();
        if ((devinfo == null) || (devinfo.length == 0)) {
            throw new IOException("No HID devices");
        }
    }

    /**
     * Every device whose product string contains MINIPAR HID is opened in turn, closing the one
     * before, so the last match stays open.
     */
    public void connect() throws IOException {
        for (int i = 0; i < devinfo.length; i++) {
            if (devinfo[i].getProduct_string() != null) {
                if (devinfo[i].getProduct_string().contains(MINIPAR)) {
                    if (device != null) {
                        device.close(); // the one opened before
                    }
                    device = hidManager.openByPath(devinfo[i].getPath());
                }
            }
        }
        if (device == null) {
            throw new IOException("No miniPAR HID devices found");
        }
    }

    public HIDDeviceInfo[] getHIDDeviceInfo() {
        return devinfo;
    }

    public void printDevices() throws IOException {
        for (int i = 0; i < devinfo.length; i++) {
            System.out.println("device " + i + "  Productstring: " + devinfo[i].getProduct_string());
            System.out.println("device " + i + "  Path: " + devinfo[i].getPath());
            System.out.println("device " + i + "  Vendor: " + devinfo[i].getVendor_id());
            System.out.println("device " + i + "  Mfgr: " + devinfo[i].getManufacturer_string());
            System.out.println("device " + i + "  Product: " + devinfo[i].getProduct_id());

        }
    }

    // collects report payloads until a NUL terminator arrives
    private String receive() throws IOException {
        int i;
        byte[] buf = new byte[BUFSIZE];
        String instr = "";

        while (true) {
            device.read(buf);
            // Each report starts with the report ID, then a payload length byte, then payload
            // bytes from index 2.
            if (buf[0] != TI_EXAMPLE_REPORT_ID) {
                throw new IOException("wrong report");
            }
            // A reply may span several reports; if no NUL is found, the loop reads the next report
            // and keeps appending.
            for (i = 0; i < buf[1]; i++) {
                if (buf[i + 2] == 0x00) {
                    if (doPrint) {
                        System.out.println("received:" + instr);
                    }
                    // A reply containing ???? becomes an IOException instead of being returned.
                    if (instr.contains("????")) {
                        throw new IOException("Logger responds: ????");
                    }
                    return instr;
                }
                instr = instr + (char) buf[i + 2];
            }
        }
    }

    /**
     * Closes the device before releasing the manager.
     */
    public void release() throws IOException {
        if (device != null) {
            device.close();
        }
        hidManager.release();
    }

    public void send(String s) throws IOException {
        if (doPrint) {
            System.out.println("Sending full string: " + s + " Length: " + s.length());
        }
        String tem = null;
        // The NUL tells the device where the string ends.
        s += ((char) 0x00);

        while (s.length() > 0) {
            // A 62-byte chunk plus the two header bytes makes a 64-byte report. Example: 70
            // characters plus the NUL give chunks of 62 and 9.
            if (s.length() >= 62)
                tem = s.substring(0, 62);
            else
                tem = s;
            s = s.substring(tem.length());
            byte[] arr = new byte[2 + tem.length()];
            arr[0] = TI_EXAMPLE_REPORT_ID;
            arr[1] = (byte) tem.length();
            for (int i = 0; i < tem.length(); i++) {
                // Only the low 8 bits of each character are sent.
                arr[2 + i] = (byte) tem.charAt(i);
            }
            device.write(arr);
        }
    }

    public void setVerbose(boolean verbose) {
        doPrint = verbose;
    }

    /**
     * Synchronized so that concurrent transact calls cannot interleave a request with another
     * call's reply.
     */
    public synchronized String transact(String s) throws IOException {
        send(s);
        return receive();
    }


}
