/*
 * Static entry point for relay channels: get builds a new channel object for a name on each call,
 * and broadcast sends a payload to a list of channels through a new ManagedBroadcaster.
 */
package com.obvira.daemon.relay.client.channel;

import com.obvira.daemon.relay.client.channel.broadcast.ManagedBroadcaster;
import com.obvira.daemon.common.relay.payload.RelayPayload;

import java.util.List;

public class RelayChannels
{
    public static RelayChannel get(String name)
    {
        return new RelayChannel(name);
    }

    public static void broadcast(List<RelayChannel> channels, RelayPayload<?> message) throws Exception
    {
        ManagedBroadcaster broadcaster = ManagedBroadcaster.create(channels);
        broadcaster.broadcast(message);
    }
}
