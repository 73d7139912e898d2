/*
 * Registers the "getChannels" Socket.IO handler, which acks the sending client with the names of
 * all channels in its channel collection.
 */
package com.obvira.daemon.relay.server.listener;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.obvira.daemon.relay.server.client.Client;
import com.obvira.daemon.relay.server.client.Clients;

import java.util.ArrayList;
import java.util.List;

public class GetChannelsListener implements IListener
{
    /**
     * Empty payload type, since the event needs a class to map its data onto but carries no
     * fields.
     */
    private static class Input {}

    public static void listen ( SocketIOServer server )
    {
        server.addEventListener( "getChannels", GetChannelsListener.Input.class, new DataListener<Input>() {
            @Override
            public void onData ( SocketIOClient socketIoClient, Input input, AckRequest ackRequest )
            {
                // Starts empty, so a client with no channels gets an empty list in the ack.
                List<String> channels = new ArrayList<>();

                Client client = Clients.get( socketIoClient.getSessionId() );
                ( client.getChannels().getAll() )
                    .forEach( channel -> {
                        channels.add( channel.getName() );
                    } )
                ;

                ackRequest.sendAckData( channels );
            }
        } );
    }
}
