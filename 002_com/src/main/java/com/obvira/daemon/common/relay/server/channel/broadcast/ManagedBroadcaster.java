/*
 * Sends one payload to every client of a fixed list of relay channels, and tags each copy with the
 * name of the channel it goes out through.
 */
package com.obvira.daemon.common.relay.server.channel.broadcast;

import com.obvira.daemon.common.relay.payload.RelayPayload;
import com.obvira.daemon.common.relay.server.channel.RelayChannel;
import com.obvira.daemon.common.relay.server.client.RelayClient;

import java.util.List;

public class ManagedBroadcaster implements IBroadcaster
{

    private final List<RelayChannel> channels;

    public ManagedBroadcaster(List<RelayChannel> channels)
    {
        this.channels = channels;
    }

    @Override
    public void broadcast(RelayPayload<?> payload) throws Exception
    {
        for (RelayChannel channel : this.getChannels())
        {
            // A clone is made per channel before the name is set, so clients of different channels
            // each see their own channel name rather than whichever name was set last.
            RelayPayload<?> clonedPayload = (RelayPayload<?>) payload.clone();
            clonedPayload.setChannel(channel.getName());

            for (RelayClient client : channel.getClients().getAll())
            {
                client.sendMessage(clonedPayload);
            }
        }
    }

    private List<RelayChannel> getChannels()
    {
        return this.channels;
    }

    public static ManagedBroadcaster create(List<RelayChannel> channels)
    {
        return new ManagedBroadcaster(channels);
    }

}
