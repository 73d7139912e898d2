/*
 * Registers the "channelExists" event, which acks whether the sending client has joined a channel
 * with the given name.
 */
package com.obvira.daemon.relay.server.listener.channelExists;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.obvira.daemon.relay.server.client.Client;
import com.obvira.daemon.relay.server.client.Clients;
import com.obvira.daemon.relay.server.listener.IListener;

public class ChannelExists implements IListener {
    public static void listen(SocketIOServer server) {
        server.addEventListener("channelExists", Input.class, new DataListener<Input>() {
            @Override
            public void onData(SocketIOClient socketIoClient, Input input, AckRequest ackRequest) {
                Client client = Clients.get(socketIoClient.getSessionId());

                // Only the client's own channels are checked, case-insensitively, so a channel
                // that exists but was not joined answers false.
                ackRequest.sendAckData(client.getChannels().exists(input.getName()));
            }
        });
    }
}
