package com.obvira.daemon.platform.windows;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;

/**
 * Asks the native bridge whether the daemon runs with elevated permissions.
 */
public class WindowsPlatformPermissions {

    // Determine if the daemon is running with elevated permissions
    public static boolean isRunningWithElevatedPermissions() throws Exception {
        // Get the result as such
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().isRunningWithElevatedPermissions());

        // Check for internal error
        if (result.isError()) {
            // A native failure becomes a plain Exception with the bridge's message rather than a
            // false answer.
            throw new Exception(result.getErrorMessage());
        }

        // Return
        return result.getResultValueAsBoolean();
    }

}
