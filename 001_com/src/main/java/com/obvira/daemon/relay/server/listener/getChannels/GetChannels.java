/*
 * Registers the "getChannels" event, which acks with the names of every channel the sending client
 * has joined.
 */
package com.obvira.daemon.relay.server.listener.getChannels;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.obvira.daemon.relay.server.client.Client;
import com.obvira.daemon.relay.server.client.Clients;
import com.obvira.daemon.relay.server.listener.IListener;

import java.util.ArrayList;
import java.util.List;

public class GetChannels implements IListener {
    public static void listen(SocketIOServer server) {
        server.addEventListener("getChannels", Input.class, new DataListener<Input>() {
            @Override
            public void onData(SocketIOClient socketIoClient, Input input, AckRequest ackRequest) {
                List<String> channels = new ArrayList<>();

                Client client = Clients.get(socketIoClient.getSessionId());

                client.getChannels().getAll().forEach(channel -> {
                    channels.add(channel.getName());
                });

                // Wrapping the list in an Object array sends it as one ack argument instead of
                // spreading it; a client with no channels gets an empty list.
                ackRequest.sendAckData(new Object[]{channels});
            }
        });
    }
}
