/*
 * Reads live CPU and memory figures for one process through the Windows bridge. It is bound to a
 * WindowsBridgeProcess at construction and uses its id. Nothing is cached, so each getter makes a
 * fresh native call and throws WindowsBridgeProcessException on an error result.
 */
package com.obvira.daemon.windows.process;

import com.obvira.daemon.windows.WindowsBridge;
import com.obvira.daemon.windows.result.WindowsBridgeResult;
import com.obvira.daemon.windows.result.WindowsBridgeResults;

public class WindowsBridgeResourceProcessUsage
{
    private WindowsBridgeProcess process;

    public WindowsBridgeResourceProcessUsage(WindowsBridgeProcess process)
    {
        this.process = process;
    }

    /**
     * Returns the bridge's CPU figure as a double, queried fresh on each call.
     */
    public double getCpuPercentage() throws WindowsBridgeProcessException
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessResourceUsageCpuPercentage(process.getId()));

        if (result.isError())
        {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }

        return result.getResultValueAsDouble();
    }

    /**
     * Returns memory in whole megabytes as a long, as the bridge reports it.
     */
    public long getRamMb() throws WindowsBridgeProcessException
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessResourceUsageRamMb(process.getId()));

        if (result.isError())
        {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }

        return result.getResultValueAsLong();
    }
}
