/*
 * Reads live CPU and memory figures for one process from the bridge, fetching fresh values on each
 * call instead of caching them.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.platform.windows.WindowsBridge;
import com.obvira.daemon.platform.windows.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.result.WindowsBridgeResults;

public class WindowsBridgeResourceProcessUsage {

    /**
     * Only the process ID is read from this reference, at call time.
     */
    private WindowsBridgeProcess process;

    public WindowsBridgeResourceProcessUsage(WindowsBridgeProcess process) {
        this.process = process;
    }

    /**
     * Returns the double the bridge reports, passed through without scaling or rounding.
     */
    public double getCpuPercentage() throws WindowsBridgeProcessException {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessResourceUsageCpuPercentage(this.process.getId()));
        if (result.isError()) {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
        return result.getResultValueAsDouble();
    }

    /**
     * Memory in megabytes as a long, as read from the bridge result.
     */
    public long getRamMb() throws WindowsBridgeProcessException {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessResourceUsageRamMb(this.process.getId()));
        if (result.isError()) {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
        return result.getResultValueAsLong();
    }

}
