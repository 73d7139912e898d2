/*
 * Lists the three transport protocols and prints each in lower case, e.g. TCP as "tcp".
 */
package com.obvira.daemon.docker;

public enum DockerInternetProtocol
{
    TCP, UDP, SCTP;

    @Override
    public String toString()
    {
        return super.toString().toLowerCase();
    }

    public static DockerInternetProtocol fromString(String name)
    {
        for(DockerInternetProtocol protocol : DockerInternetProtocol.values())
        {
            // Comparison ignores case, so "Udp" matches UDP; null matches nothing and reaches the
            // exception.
            if(protocol.toString().equalsIgnoreCase(name)) return protocol;
        }

        throw new IllegalArgumentException("Invalid protocol: " + name);
    }
}
