/*
 * Registers the "removeChannel" Socket.IO handler, which unsubscribes the sending client from each
 * channel named in a RemoveChannelsListenerInput payload. The client is looked up once by session
 * id, and then each name is handled on its own. A name with no matching channel, or one whose
 * removal throws, produces an Error ack with the same not-subscribed message.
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

import java.util.ArrayList;
import java.util.List;

public class RemoveChannels implements IListener
{
    private static class Input {
        private List<String> channels = new ArrayList<>();

        public List<String> getChannels ()
        {
            return channels;
        }
    }

    public static void listen ( SocketIOServer server )
    {
        server.addEventListener( "removeChannel", RemoveChannelsListenerInput.class, new DataListener<RemoveChannelsListenerInput>() {
            @Override
            public void onData( SocketIOClient socketIoClient, RemoveChannelsListenerInput input, AckRequest ackRequest )
            {
                Client client = Clients.get( socketIoClient.getSessionId() );

                // A return inside this lambda ends only the current name, so later names are still
                // processed after a failure.
                input.getChannels().forEach( channelName -> {
                    if ( ! Channels.exists( channelName ) ) {
                        ackRequest.sendAckData( new com.obvira.daemon.relay.server.objects.response.Error( "Currently not subscribed to channel " + channelName ) );
                        return;
                    }

                    Channel channel = Channels.get( channelName );

                    // A RuntimeException from remove is turned into the same Error reply as an
                    // unknown channel instead of escaping the handler.
                    try {
                        client.getChannels().remove( channel );
                    } catch ( RuntimeException e ) {
                        ackRequest.sendAckData( new com.obvira.daemon.relay.server.objects.response.Error( "Currently not subscribed to channel " + channelName ) );
                    }
                } );
            }
        } );
    }
}
