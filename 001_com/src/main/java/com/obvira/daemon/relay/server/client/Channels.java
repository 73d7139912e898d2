/*
 * Gives one client a view of the channels it has joined by scanning the global channel registry
 * for channels whose client set holds it, with a name lookup and a leave operation.
 */
package com.obvira.daemon.relay.server.client;

import com.obvira.daemon.relay.server.channel.Channel;

import java.util.ArrayList;
import java.util.List;

public class Channels {
    private Client client;

    public Channels(Client client) {
        this.client = client;
    }

    public List<Channel> getAll() {
        List<Channel> channels = new ArrayList<>();

        com.obvira.daemon.relay.server.channel.Channels.getAll().forEach((channel) -> {
            if (!channel.getClients().has(this.client)) {
                return;
            }

            channels.add(channel);
        });

        return channels;
    }

    public boolean exists(String name) {
        for (var channel : this.getAll()) {
            // Names match case-insensitively, so "News" finds a joined channel named "news".
            if (channel.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    public void remove(Channel channel) {
        channel.getClients().remove(this.client);
    }
}
