/*
 * Stand-in for the hidapi library (com.codeminders:hidapi) and a miniPAR
 * logger: what HIDManager lists of the stand-in logger.
 */
package com.codeminders.hidapi;

public class HIDDeviceInfo {
    private final String path;
    private final String product;

    HIDDeviceInfo(String path, String product) {
        this.path = path;
        this.product = product;
    }

    public String getPath() {
        return path;
    }

    public int getVendor_id() {
        return 0;
    }

    public int getProduct_id() {
        return 0;
    }

    public String getManufacturer_string() {
        return "stand-in";
    }

    public String getProduct_string() {
        return product;
    }
}
