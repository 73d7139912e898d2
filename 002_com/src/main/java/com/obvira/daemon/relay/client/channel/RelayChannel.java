/*
 * Names a relay channel; broadcast sends a payload to just this channel by wrapping it in a
 * one-element list and handing that list to RelayChannels.broadcast.
 */
package com.obvira.daemon.relay.client.channel;

import com.obvira.daemon.common.relay.payload.RelayPayload;

import java.util.ArrayList;

public class RelayChannel
{
    private final String name;

    public RelayChannel(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public void broadcast(RelayPayload<?> message) throws Exception
    {
        RelayChannel self = this;

        RelayChannels.broadcast(new ArrayList<RelayChannel>() {
            {
                add(self);
            }
        }, message);
    }
}
