/*
 * Answers which channels a single client belongs to by scanning every channel on the server and
 * keeping those whose client list holds this client's id. Nothing is cached, so results track the
 * channels' current membership.
 */
package com.obvira.daemon.common.relay.server.client;

import com.obvira.daemon.common.relay.server.RelayServer;
import com.obvira.daemon.common.relay.server.channel.RelayChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class RelayClientChannelDirectory
{

    private final RelayServer server;

    private final RelayClient client;


    public RelayClientChannelDirectory(RelayServer server, RelayClient client)
    {
        this.server = server;
        this.client = client;
    }

    public List<RelayChannel> getAll()
    {
        List<RelayChannel> channels = new ArrayList<>();

        this.server.getChannels().getAll().forEach(channel ->
        {
            if (!channel.getClients().has(client.getId()))
            {
                return;
            }

            channels.add(channel);
        });

        return channels;
    }

    /**
     * Name matching is case-insensitive, so "News" matches a channel named "news".
     */
    public boolean exists(String name)
    {
        for (RelayChannel channel : this.getAll())
        {
            if (channel.getName().equalsIgnoreCase(name))
            {
                return true;
            }
        }

        return false;
    }

    public void remove(String channelName)
    {
        Optional<RelayChannel> optionalChannel = this.getAll().stream().filter(channel -> channel.getName().equalsIgnoreCase(channelName)).findFirst();
        // Only the first case-insensitive match is removed, and nothing happens if the client is
        // in no such channel.
        optionalChannel.ifPresent(relayChannel -> relayChannel.getClients().remove(this.client.getId()));
    }

}
