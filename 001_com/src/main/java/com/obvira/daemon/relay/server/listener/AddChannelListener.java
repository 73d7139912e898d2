/*
 * Registers the "addChannel" Socket.IO handler, which joins the sending client to each channel
 * named in the payload. The client comes from Clients by session id and each channel from
 * Channels.get. Membership is stored on the channel's client collection, and no ack is sent back.
 */
package com.obvira.daemon.relay.server.listener;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.obvira.daemon.relay.server.channel.Channel;
import com.obvira.daemon.relay.server.channel.Channels;
import com.obvira.daemon.relay.server.client.Client;
import com.obvira.daemon.relay.server.client.Clients;

public class AddChannelListener implements IListener
{
    public static void listen ( SocketIOServer server )
    {
        server.addEventListener( "addChannel", AddChannelListenerInput.class, new DataListener<AddChannelListenerInput>() {
            @Override
            public void onData ( SocketIOClient socketIoClient, AddChannelListenerInput input, AckRequest ackRequest )
            {
                input.getChannels().forEach( channelName -> {
                    Channel channel = Channels.get( channelName );
                    Client client = Clients.get( socketIoClient.getSessionId() );

                    // Returning ends only this lambda call, so a name that is already joined or
                    // repeated in the list is skipped and the next name is handled.
                    if ( channel.getClients().has( client ) ) {
                        return;
                    }

                    channel.getClients().add( client );
                } );
            }
        } );
    }
}
