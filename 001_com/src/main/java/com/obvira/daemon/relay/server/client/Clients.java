/*
 * Keeps the process-wide registry of connected relay clients, one per Socket.IO session id, with
 * creation that rejects a repeated session id and lookups by id.
 */
package com.obvira.daemon.relay.server.client;

import com.corundumstudio.socketio.SocketIOClient;
import com.obvira.daemon.relay.client.ClientException;
import com.obvira.daemon.common.relay.server.RelayServerException;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Clients {
    /**
     * The copy-on-write list lets handlers iterate while other threads add or remove clients;
     * getAll hands out this live list, and Client.delete removes from it directly.
     */
    private static List<Client> clients = new CopyOnWriteArrayList<>();

    public static List<Client> getAll() {
        return Clients.clients;
    }

    public static Client create(SocketIOClient socketIoClient) {
        if (Clients.exists(socketIoClient.getSessionId())) {
            throw new ClientException("Client already exists exist");
        }

        Client client = new Client(socketIoClient);
        Clients.clients.add(client);
        return client;
    }

    public static boolean exists(UUID id) {
        for (var client : Clients.getAll()) {
            // UUIDs are matched with compareTo, so equal session ids match even when they are
            // different objects.
            if (client.getId().compareTo(id) == 0) {
                return true;
            }
        }

        return false;
    }

    public static Client get(UUID id) {
        if (!Clients.exists(id)) {
            throw new RelayServerException("Client " + id.toString() + " does not exist");
        }

        for (var client : Clients.getAll()) {
            if (client.getId().compareTo(id) == 0) {
                return client;
            }
        }

        // Reached only if the client was removed between the exists check and the scan above.
        throw new RelayServerException("Could not get client");
    }
}
