package com.obvira.daemon.common.development;

/**
 * @class DevelopmentMode
 * @description Used for development purposes only
 */
public class DevelopmentMode {
    /**
     * A process-wide flag shared by all callers. It stays off until setIsEnabled(true) is called.
     */
    private static boolean isEnabled = false;

    public static boolean isEnabled() {
        return isEnabled;
    }

    public static void setIsEnabled(boolean isEnabled) {
        DevelopmentMode.isEnabled = isEnabled;
    }
}
