/*
 * Static entry points for operating system processes: listing every process id the bridge reports,
 * wrapping an id, and asking whether an id exists. Bridge errors become
 * WindowsBridgeProcessException.
 */
package com.obvira.daemon.windows.process;

import com.obvira.daemon.windows.WindowsBridge;
import com.obvira.daemon.windows.result.WindowsBridgeResult;
import com.obvira.daemon.windows.result.WindowsBridgeResults;

import java.util.ArrayList;
import java.util.List;

public class WindowsBridgeProcesses {

    public static List<WindowsBridgeProcess> getAll() throws Exception {
        WindowsBridgeResult allProcessesResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().getAllProcesses()
                );
        if (allProcessesResult.isError()) {
            throw new WindowsBridgeProcessException(allProcessesResult.getErrorMessage());
        }
        List<WindowsBridgeProcess> processes = new ArrayList<>();
        // Each id string is parsed with Integer.parseInt, so a non-numeric entry aborts the whole
        // listing with NumberFormatException.
        for (String pid : allProcessesResult.getResultValueAsList()) {
            processes.add(get(Integer.parseInt(pid)));
        }
        return processes;
    }

    /**
     * Only wraps the id without calling the bridge, so it succeeds even for ids that name no
     * process.
     */
    public static WindowsBridgeProcess get(int id) {
        return new WindowsBridgeProcess(id);
    }

    public static boolean exists(int id) throws Exception {
        WindowsBridgeResult processExistsResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().processExists(id)
                );
        if (processExistsResult.isError()) {
            throw new WindowsBridgeProcessException(processExistsResult.getErrorMessage());
        }
        return processExistsResult.getResultValueAsBoolean();
    }

}
