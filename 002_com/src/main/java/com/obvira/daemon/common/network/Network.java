package com.obvira.daemon.common.network;

import java.net.InetAddress;

/**
 * The address the daemon's servers bind on. Set from "-ip" at the start; until then the loopback address, which every
 * machine can bind.
 */
public class Network
{
    private static InetAddress ip = InetAddress.getLoopbackAddress();

    public static InetAddress getIp()
    {
        return ip;
    }

    public static void setIp(InetAddress ip)
    {
        Network.ip = ip;
    }
}
