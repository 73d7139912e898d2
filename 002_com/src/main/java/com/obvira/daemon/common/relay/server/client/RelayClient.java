/*
 * Wraps one Socket.IO connection as a relay client, identified by its session id. It keeps a link
 * to the server so it can find its channel memberships and remove itself from the registry and
 * from every channel.
 */
package com.obvira.daemon.common.relay.server.client;

import com.corundumstudio.socketio.SocketIOClient;
import com.obvira.daemon.common.relay.payload.RelayPayload;
import com.obvira.daemon.common.relay.server.RelayServer;
import com.obvira.daemon.common.relay.server.channel.RelayChannel;

import java.net.SocketAddress;
import java.util.UUID;

public class RelayClient
{

    private final RelayServer server;

    private final SocketIOClient socketIOClient;


    public RelayClient(RelayServer server, SocketIOClient socketClient)
    {
        this.server = server;
        this.socketIOClient = socketClient;
    }

    public UUID getId()
    {
        return this.socketIOClient.getSessionId();
    }

    public RelayClientChannelDirectory getChannels()
    {
        // Membership is not stored here; each call builds a fresh directory that scans the
        // server's channels.
        return new RelayClientChannelDirectory(this.server, this);
    }

    public void delete()
    {
        if (!this.server.getClients().exists(this.getId()))
        {
            throw new RelayClientException("Client does not exist");
        }

        // Only an open socket is disconnected; the registry and channel removals below still run
        // when it is already closed.
        if (this.socketIOClient.isChannelOpen())
        {
            this.socketIOClient.disconnect();
        }

        this.server.getClients().remove(this.getId());

        // Remove from all channels
        for (RelayChannel channel : this.getChannels().getAll())
        {
            channel.getClients().remove(this.getId());
        }
    }

    public SocketAddress getRemoteAddress()
    {
        return this.socketIOClient.getRemoteAddress();
    }

    public void sendEvent(String eventName, Object... data)
    {
        this.socketIOClient.sendEvent(eventName, data);
    }

    public void sendMessage(RelayPayload<?> message)
    {
        this.sendEvent("message", message);
    }

    public boolean equals(RelayClient other)
    {
        return other.getId().equals(this.getId());
    }

}
