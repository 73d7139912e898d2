/*
 * Registers the "channelExists" Socket.IO handler, which answers by ack whether the sending
 * client's own channel collection reports the given name as existing.
 */
package com.obvira.daemon.relay.server.listener;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.obvira.daemon.relay.server.client.Client;
import com.obvira.daemon.relay.server.client.Clients;

public class ChannelExistsListener implements IListener
{
    public static void listen ( SocketIOServer server )
    {
        server.addEventListener( "channelExists", ChannelExistsListenerInput.class, new DataListener<ChannelExistsListenerInput>() {
            @Override
            public void onData ( SocketIOClient socketIoClient, ChannelExistsListenerInput data, AckRequest ackRequest )
            {
                Client client = Clients.get( socketIoClient.getSessionId() );
                // The check goes through the client's channels, not the global Channels registry,
                // and the ack carries the result of exists as is.
                ackRequest.sendAckData( client.getChannels().exists( data.getName() ) );
            }
        } );
    }
}
