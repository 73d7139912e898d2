/*
 * Hands out one Port object per number from a shared SingletonList, and lists open ports, which
 * only Linux supplies. On other systems the open list is empty and isOpen is always false.
 */
package com.obvira.daemon.network.port;

import com.obvira.daemon.common.singleton.SingletonList;
import com.obvira.daemon.platform.linux.network.port.LinuxNetworkPorts;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.SystemUtils;

public class Ports
{
    private static final SingletonList<Port> ports = new SingletonList<Port>()
    {
        @Override
        public boolean compare(Port first, Port second)
        {
            return first.getNumber() == second.getNumber();
        }
    };

    public static List<Port> getOpen() throws Exception
    {
        if (SystemUtils.IS_OS_LINUX)
        {
            return LinuxNetworkPorts.getOpen().stream()
                    .map((linuxPort) -> {
                        return linuxPort;
                    })
                    .collect(Collectors.toList());
        }

        return new ArrayList<>();
    }

    public static Port get(int number)
    {
        // Repeated calls for the same number return the first instance created, so its DataLayer
        // is reused.
        Port port = ports.find((_port) -> {
            return (_port.getNumber() == number);
        });

        if (port == null)
        {
            port = new Port(number);
            ports.add(port);
        }

        return port;
    }

    public static boolean isOpen(int number) throws Exception
    {
        // Scans a freshly fetched open list on every call.
        for (Port port : getOpen())
        {
            if (port.getNumber() == number)
                return true;
        }

        return false;
    }
}
