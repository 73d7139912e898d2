/*
 * Answers the "getChannels" event by acknowledging the list of channel names the calling client
 * currently belongs to.
 */
package com.obvira.daemon.common.relay.server.listener;

import com.obvira.daemon.common.relay.server.RelayServer;
import com.obvira.daemon.common.relay.server.client.RelayClient;

import java.util.ArrayList;
import java.util.List;

public class GetChannelsListener implements IListener
{

    private final RelayServer server;


    public GetChannelsListener(RelayServer server)
    {
        this.server = server;
    }

    @Override
    public void listen()
    {
        this.server.getApi().addEventListener("getChannels", Input.class, (socketIoClient, input, ackSender) ->
        {
            List<String> channels = new ArrayList<>();

            // Membership is recomputed from every server channel on each request, so the list
            // reflects joins and removals up to this moment.
            RelayClient client = this.server.getClients().get(socketIoClient.getSessionId());
            client.getChannels().getAll().forEach(channel ->
            {
                channels.add(channel.getName());
            });

            ackSender.sendAckData(channels);
        });
    }


    /**
     * Empty payload type; the event carries no arguments that are read.
     */
    public static class Input
    {

    }

}
