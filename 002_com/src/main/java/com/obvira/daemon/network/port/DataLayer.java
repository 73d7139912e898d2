/*
 * Resolves a port's "processId" on demand. On Linux it looks up the matching LinuxNetworkPort and
 * returns its process id. On other systems, or when no process owns the port, it yields null.
 */
package com.obvira.daemon.network.port;

import com.obvira.daemon.common.dataLayer.AbstractDataLayer;
import com.obvira.daemon.platform.linux.network.port.LinuxNetworkPort;
import com.obvira.daemon.platform.linux.network.port.LinuxNetworkPorts;
import com.obvira.daemon.process.IProcess;

import org.apache.commons.lang3.SystemUtils;

public class DataLayer extends AbstractDataLayer
{
    public DataLayer(Port port)
    {
        registerValueSource(new String[] {
                "processId"
        }, (name) -> {
            if (SystemUtils.IS_OS_LINUX)
            {
                // This runs lazily, which matters because Port builds this DataLayer before its
                // number field is assigned.
                LinuxNetworkPort linuxNetworkPort = LinuxNetworkPorts.get(port.getNumber());
                IProcess process = linuxNetworkPort.getProcess();
                return process != null ? process.getId() : null;
            }

            return null;
        });
    }
}
