/*
 * Asks the Windows bridge whether a process id exists, wrapping the bridge's raw reply in a result
 * object and turning an error reply into a ProcessException.
 */
package com.obvira.daemon.process.platform.windows;

import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.windows.WindowsBridge;
import com.obvira.daemon.windows.result.WindowsBridgeResult;
import com.obvira.daemon.windows.result.WindowsBridgeResults;

public class WindowsProcesses {

    public static boolean exists(int id) throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().processExists(id));
        // An error reply is thrown rather than read as false, so callers can tell a failed check
        // from a missing process.
        if (result.isError()) {
            throw new ProcessException(result.getErrorMessage());
        }
        return result.getResultValueAsBoolean();
    }

}
