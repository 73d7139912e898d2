/*
 * Registers the "addChannel" Socket.IO event, which subscribes the sending client to each channel
 * named in the payload, handling the names one at a time.
 */
package com.obvira.daemon.relay.server.listener.addChannels;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.obvira.daemon.relay.server.channel.Channel;
import com.obvira.daemon.relay.server.channel.Channels;
import com.obvira.daemon.relay.server.client.Client;
import com.obvira.daemon.relay.server.client.Clients;
import com.obvira.daemon.relay.server.listener.IListener;
import com.obvira.daemon.relay.server.objects.response.Error;

public class AddChannels implements IListener {
    public static void listen(SocketIOServer server) {
        server.addEventListener("addChannel", Input.class, new DataListener<Input>() {
            @Override
            public void onData(SocketIOClient socketIoClient, Input input, AckRequest ackRequest) {
                // A channel the client already joined gets an Error ack and is skipped, while the
                // rest of the list still runs.
                input.getChannels().forEach((channelName) -> {
                    Channel channel = Channels.get(channelName);
                    // Throws if the session was never registered in Clients, which ends the loop
                    // and leaves the remaining names unhandled.
                    Client client = Clients.get(socketIoClient.getSessionId());

                    if (channel.getClients().has(client)) {
                        ackRequest.sendAckData(new Error("Already subscribed to channel " + channelName));
                        return;
                    }

                    channel.getClients().add(client);
                });
            }
        });
    }
}
