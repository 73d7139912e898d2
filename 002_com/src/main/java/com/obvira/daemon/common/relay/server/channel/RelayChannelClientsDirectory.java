package com.obvira.daemon.common.relay.server.channel;

import com.obvira.daemon.common.relay.server.RelayServer;
import com.obvira.daemon.common.relay.server.client.RelayClient;

import io.netty.channel.ChannelException;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Stores client IDs rather than clients. getAll resolves them through the server registry on each
 * call.
 */
public class RelayChannelClientsDirectory {

    private final RelayServer server;
    private final RelayChannel channel;

    /**
     * Copy-on-write so getAll can stream while members join or leave.
     */
    private final List<UUID> clients = new CopyOnWriteArrayList<>();

    public RelayChannelClientsDirectory(RelayServer server, RelayChannel channel) {
        this.server = server;
        this.channel = channel;
    }

    /**
     * Gets all the channel's clients.
     *
     * @return A list containing all the channel's clients.
     */
    public List<RelayClient> getAll() {
        return clients.stream().map(id -> server.getClients().get(id)).collect(Collectors.toList());
    }

    /**
     * Adds a client by its supplied ID.
     *
     * @param id The ID of the client to add.
     */
    public void add(UUID id) {
        if (has(id)) {
            // A duplicate throws Netty's unchecked ChannelException, not RelayChannelException.
            throw new ChannelException("Client already added");
        }

        clients.add(id);
    }

    /**
     * Adds a client.
     *
     * @param client The client to add.
     */
    public void add(RelayClient client) {
        add(client.getId());
    }

    /**
     * Removes a client from the list.
     *
     * @param id The ID of the client to remove.
     */
    public void remove(UUID id) {
        // Does nothing when the ID is absent.
        clients.remove(id);
    }

    /**
     * Check if the channel has this client added.
     *
     * @param id The ID of the client to check for.
     * @return True, if the client has been added; otherwise false.
     */
    public boolean has(UUID id) {
        return clients.contains(id);
    }
}
