/*
 * Wraps one Socket.IO connection as a relay client keyed by its session id and forwards events to
 * it. Deleting it disconnects the socket, drops it from the global client list and removes it from
 * each channel that holds it.
 */
package com.obvira.daemon.relay.server.client;

import com.corundumstudio.socketio.SocketIOClient;
import com.obvira.daemon.relay.Message;
import com.obvira.daemon.relay.client.ClientException;
import com.obvira.daemon.relay.server.channel.Channel;

import java.net.SocketAddress;
import java.util.UUID;

public class Client {
    private SocketIOClient socketIoClient;

    public Client(SocketIOClient socketIoClient) {
        this.socketIoClient = socketIoClient;
    }

    public UUID getId() {
        return this.socketIoClient.getSessionId();
    }

    public Channels getChannels() {
        // Builds a fresh view on each call; the view keeps only this client, so nothing is cached.
        return new Channels(this);
    }

    public void delete() {
        // A client that was already deleted, or never registered, fails here before anything is
        // torn down.
        if (!Clients.exists(this.getId())) {
            throw new ClientException("Client does not exist");
        }

        if (this.socketIoClient.isChannelOpen()) {
            this.socketIoClient.disconnect();
        }

        Clients.getAll().remove(this);

        for (Channel channel : this.getChannels().getAll()) {
            channel.getClients().remove(this);
        }
    }

    public SocketAddress getRemoteAddress() {
        return this.socketIoClient.getRemoteAddress();
    }

    public void sendEvent(String name, Object... data) {
        this.socketIoClient.sendEvent(name, data);
    }

    public void sendMessage(Message message) {
        this.sendEvent("message", message);
    }
}
