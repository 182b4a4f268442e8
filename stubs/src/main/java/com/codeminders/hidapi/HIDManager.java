/*
 * Stand-in for the hidapi library (com.codeminders:hidapi) and a miniPAR
 * logger. It lists one device: the stand-in logger of HIDDevice.
 */
package com.codeminders.hidapi;

import java.io.IOException;

public class HIDManager {
    private static final HIDDeviceInfo MINIPAR = new HIDDeviceInfo("stand-in:minipar", "MINIPAR HID (stand-in)");

    public static HIDManager getInstance() throws IOException {
        return new HIDManager();
    }

    public HIDDeviceInfo[] listDevices() throws IOException {
        return new HIDDeviceInfo[] {MINIPAR};
    }

    public HIDDevice openByPath(String path) throws IOException {
        if (!MINIPAR.getPath().equals(path)) {
            throw new IOException("No HID device at " + path);
        }
        return new HIDDevice();
    }

    public void release() {
    }
}
