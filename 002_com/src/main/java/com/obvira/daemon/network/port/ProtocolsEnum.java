/*
 * Socket protocols, each carrying its name as a string. getByName matches exactly and
 * case-sensitively, so a name like "TCP" returns null.
 */
package com.obvira.daemon.network.port;

import lombok.Getter;

public enum ProtocolsEnum
{
    tcp("tcp"),
    udp("udp"),
    tcp6("tcp6"),
    udp6("udp6");

    @Getter
    private String name;

    ProtocolsEnum(String name)
    {
        this.name = name;
    }

    public static ProtocolsEnum getByName(String name)
    {
        for (ProtocolsEnum protocol : ProtocolsEnum.values())
        {
            if (protocol.getName().equals(name))
                return protocol;
        }

        return null;
    }
}
