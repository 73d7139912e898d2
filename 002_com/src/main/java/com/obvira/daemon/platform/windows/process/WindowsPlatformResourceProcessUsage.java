/*
 * Reports live CPU and memory use for one Windows process. Each call asks the bridge by the owning
 * process's id and caches nothing, and an error result becomes a WindowsPlatformProcessException.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;

public class WindowsPlatformResourceProcessUsage {

    private WindowsPlatformProcess process;

    public WindowsPlatformResourceProcessUsage(WindowsPlatformProcess process) {
        this.process = process;
    }

    public double getCpuPercentage() throws WindowsPlatformProcessException {
        // Every call is a new bridge query, so two calls may return values from different moments.
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessResourceUsageCpuPercentage(process.getId()));
        if(result.isError())
            throw new WindowsPlatformProcessException(result.getErrorMessage());
        return result.getResultValueAsDouble();
    }

    public long getRamMb() throws WindowsPlatformProcessException {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessResourceUsageRamMb(process.getId()));
        if(result.isError())
            throw new WindowsPlatformProcessException(result.getErrorMessage());
        return result.getResultValueAsLong();
    }
}
