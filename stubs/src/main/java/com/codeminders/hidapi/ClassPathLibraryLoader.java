/*
 * Stand-in for the hidapi library (com.codeminders:hidapi) and a miniPAR
 * logger, for machines without the logger, USB or hidapi's native library.
 * There is no native library here: loading it always succeeds.
 */
package com.codeminders.hidapi;

public class ClassPathLibraryLoader {

    public static boolean loadNativeHIDLibrary() {
        // Always true; hidapi's loader returns false when loading fails.
        return true;
    }
}
