/*
 * Registers the "removeChannel" event, which takes the sending client out of each named channel
 * and answers with an Error ack for each name it cannot leave.
 */
package com.obvira.daemon.relay.server.listener.removeChannels;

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

public class RemoveChannels implements IListener {
    public static void listen(SocketIOServer server) {
        server.addEventListener("removeChannel", Input.class, new DataListener<Input>() {
            @Override
            public void onData(SocketIOClient socketIoClient, Input input, AckRequest ackRequest) {
                // The client is looked up once, before the loop, so an unregistered session throws
                // before any name is handled.
                Client client = Clients.get(socketIoClient.getSessionId());
                input.getChannels().forEach((channelName) -> {

                    // The Error ack is sent for names with no channel at all and for channels the
                    // client has not joined.
                    if (!Channels.exists(channelName)) {
                        ackRequest.sendAckData(new Error("Currently not subscribed to channel " + channelName));
                        return;
                    }

                    // Fetched only after exists confirms the name, so the lookup sees a known
                    // channel.
                    Channel channel = Channels.get(channelName);
                    // Any runtime failure while leaving becomes the same Error ack, and the loop
                    // goes on with the next name.
                    try {
                        client.getChannels().remove(channel);
                    } catch (RuntimeException e) {
                        ackRequest.sendAckData(new Error("Currently not subscribed to channel " + channelName));
                    }
                });
            }
        });
    }
}
