/*
 * Answers the "channelExists" event with true or false, telling the caller whether it has joined a
 * channel with the given name, compared case-insensitively.
 */
package com.obvira.daemon.common.relay.server.listener;

import com.obvira.daemon.common.relay.server.RelayServer;
import com.obvira.daemon.common.relay.server.client.RelayClient;

public class ChannelExistsListener implements IListener
{

    private final RelayServer server;


    public ChannelExistsListener(RelayServer server)
    {
        this.server = server;
    }

    @Override
    public void listen()
    {
        this.server.getApi().addEventListener("channelExists", Input.class, (socketIoClient, input, ackSender) ->
        {
            RelayClient client = this.server.getClients().get(socketIoClient.getSessionId());
            // Only the caller's memberships are checked, so a channel that exists on the server
            // but was not joined yields false.
            ackSender.sendAckData(client.getChannels().exists(input.getName()));
        });
    }

    public static class Input
    {
        private String name;

        public String getName()
        {
            return this.name;
        }
    }

}
