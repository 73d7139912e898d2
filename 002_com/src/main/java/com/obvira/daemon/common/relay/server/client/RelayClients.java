/*
 * Keeps the server's registry of connected relay clients keyed by Socket.IO session id. It creates
 * one client per session and looks clients up or drops them by that id.
 */
package com.obvira.daemon.common.relay.server.client;

import com.corundumstudio.socketio.SocketIOClient;
import com.obvira.daemon.common.relay.server.RelayServer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class RelayClients
{

    private final RelayServer server;

    /**
     * Copy-on-write lets listener threads iterate while clients are added or removed; each loop
     * walks a snapshot.
     */
    private final List<RelayClient> clients = new CopyOnWriteArrayList<>();


    public RelayClients(RelayServer server)
    {
        this.server = server;
    }

    public List<RelayClient> getAll()
    {
        return this.clients;
    }

    public RelayClient create(SocketIOClient socketIOClient)
    {
        if (exists(socketIOClient.getSessionId()))
        {
            // Rejects a repeated session id rather than registering a duplicate.
            throw new RelayClientAlreadyExistsException("Client " + socketIOClient.getSessionId().toString() + " already exists");
        }

        RelayClient client = new RelayClient(this.server, socketIOClient);
        this.clients.add(client);

        return client;
    }

    public boolean exists(UUID id)
    {
        for (RelayClient client : this.getAll())
        {
            if (client.getId().compareTo(id) == 0)
            {
                return true;
            }
        }

        return false;
    }

    public RelayClient get(UUID id)
    {
        for (RelayClient client : this.getAll())
        {
            if (client.getId().compareTo(id) == 0)
            {
                return client;
            }
        }

        // Null when no client has the id.
        return null;
    }

    public void remove(UUID id)
    {
        for (RelayClient client : this.getAll())
        {
            if (client.getId().compareTo(id) == 0)
            {
                // Removing inside the loop is allowed because the iteration runs over the snapshot
                // taken when it began.
                this.clients.remove(client);
            }
        }
    }

}
