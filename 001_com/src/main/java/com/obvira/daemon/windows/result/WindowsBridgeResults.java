/*
 * Static entry points for bridge results: get wraps any index unchecked, and exists asks the
 * bridge about it.
 */
package com.obvira.daemon.windows.result;

import com.obvira.daemon.windows.WindowsBridge;

public class WindowsBridgeResults {
    public static WindowsBridgeResult get(long index) {
        return new WindowsBridgeResult(index);
    }

    public static boolean exists(long index) {
        return WindowsBridge.getInstance().resultExists(index);
    }
}
