/*
 * Keeps one static flag, false until setHasInitialized changes it, that records whether
 * initialization has finished.
 */
package com.obvira.daemon.initialization;

public class Initialization {
    private static boolean initialized = false;

    public static boolean hasInitialized() {
        return Initialization.initialized;
    }

    public static void setHasInitialized(boolean initialized) {
        Initialization.initialized = initialized;
    }
}
