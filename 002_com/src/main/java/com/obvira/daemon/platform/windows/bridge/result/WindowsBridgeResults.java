package com.obvira.daemon.platform.windows.bridge.result;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;

public class WindowsBridgeResults {

    /**
     * Makes no native call, so an unknown index goes undetected until exists is asked.
     */
    public static WindowsBridgeResult get(long index) {
        // Return the windows bridge result as such
        return new WindowsBridgeResult(index);
    }

    // Determine if a result exists
    public static boolean exists(long index) {
        // Check if the result exists
        return WindowsBridge.getInstance().resultExists(index);
    }

}
