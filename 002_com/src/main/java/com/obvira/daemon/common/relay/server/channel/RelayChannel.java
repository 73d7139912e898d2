package com.obvira.daemon.common.relay.server.channel;

import com.obvira.daemon.common.relay.payload.RelayPayload;
import com.obvira.daemon.common.relay.server.RelayServer;
import com.obvira.daemon.common.relay.server.channel.broadcast.ManagedBroadcaster;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named channel whose members are tracked by client ID in its clients directory.
 */
public class RelayChannel {

    private static final Logger logger = LoggerFactory.getLogger(RelayChannel.class);

    private final RelayServer server;

    private final String name;
    private final RelayChannelClientsDirectory clientsDirectory;

    public RelayChannel(RelayServer server, String name) {
        this.server = server;
        this.name = name;
        this.clientsDirectory = new RelayChannelClientsDirectory(server, this);
    }

    /**
     * Get the channel's name.
     *
     * @return The channel name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get this channel's clients directory.
     *
     * @return The channel clients directory.
     */
    public RelayChannelClientsDirectory getClients() {
        return clientsDirectory;
    }

    /**
     * Compare the name of this channel with the supplied one.
     *
     * @param name The name to compare.
     * @return True, if the two channel names equal each other; otherwise false.
     */
    public boolean compareName(String name) {
        // Case-insensitive: "Lobby" and "lobby" compare equal.
        return getName().equalsIgnoreCase(name);
    }

    /**
     * Delete this relay server channel.
     */
    public void delete() {
        // Removes this channel from the server registry by its exact name. The member list is not
        // cleared.
        server.getChannels().delete(getName());
    }

    /**
     * Broadcast a message to this channel.
     *
     * @param payload The payload to broadcast.
     * @throws Exception Thrown when the message could not be broadcast.
     */
    public void broadcast(RelayPayload<?> payload) throws Exception {
        // Logs the Base64-encoded message, not the source object.
        logger.debug("Broadcasting message \"" + payload.getMessage() + "\" with type " + payload.getType() + " to channel " + getName());

        // Local reference for use inside the anonymous list initializer.
        RelayChannel channel = this;
        // A one-element list lets the multi-channel broadcaster serve a single channel.
        ManagedBroadcaster broadcaster = ManagedBroadcaster.create(new ArrayList<RelayChannel>() {{
            add(channel);
        }});

        broadcaster.broadcast(payload);
    }

    /**
     * Determines if two channels are the same.
     *
     * @param channel The channel to compare.
     * @return True, if the two channel names equal each other; otherwise false.
     */
    public boolean equals(RelayChannel channel) {
        // Overloads rather than overrides Object.equals, so collections and hashing still use
        // identity.
        return compareName(channel.getName());
    }
}
