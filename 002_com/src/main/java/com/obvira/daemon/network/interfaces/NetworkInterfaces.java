/*
 * Totals the byte counters across every network interface that OSHI reports. A new SystemInfo is
 * built on each call, so each total reflects the counters at that moment. With no interfaces the
 * total is 0.
 */
package com.obvira.daemon.network.interfaces;

import oshi.SystemInfo;
import oshi.hardware.NetworkIF;

public class NetworkInterfaces
{
    public static long getTotalBytesReceived()
    {
        long total = 0;

        SystemInfo systemInfo = new SystemInfo();
        for (NetworkIF networkInterface : systemInfo.getHardware().getNetworkIFs())
        {
            total += networkInterface.getBytesRecv();
        }

        return total;
    }

    public static long getTotalBytesSent()
    {
        long total = 0;

        SystemInfo systemInfo = new SystemInfo();
        for (NetworkIF networkInterface : systemInfo.getHardware().getNetworkIFs())
        {
            total += networkInterface.getBytesSent();
        }

        return total;
    }
}
