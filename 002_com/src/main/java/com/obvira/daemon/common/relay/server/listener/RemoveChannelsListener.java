/*
 * Handles the "removeChannels" event by taking the calling client out of each listed channel
 * through its channel directory.
 */
package com.obvira.daemon.common.relay.server.listener;

import com.obvira.daemon.common.relay.payload.RelayErrorPayload;
import com.obvira.daemon.common.relay.server.RelayServer;
import com.obvira.daemon.common.relay.server.client.RelayClient;

import java.util.ArrayList;
import java.util.List;

public class RemoveChannelsListener implements IListener
{

    private final RelayServer server;

    public RemoveChannelsListener(RelayServer server)
    {
        this.server = server;
    }

    @Override
    public void listen()
    {
        this.server.getApi().addEventListener("removeChannels", Input.class, (socketIoClient, input, ackSender) ->
        {
            RelayClient client = this.server.getClients().get(socketIoClient.getSessionId());

            for (String channelName : input.getChannels())
            {
                // Names unknown to the server get an error acknowledgement and are skipped, and
                // the loop still goes on to the remaining names.
                if (!this.server.getChannels().exists(channelName))
                {
                    ackSender.sendAckData(new RelayErrorPayload("Currently not subscribed to channel " + channelName));
                    continue;
                }

                // The directory matches case-insensitively and does nothing when the client is not
                // a member of that channel.
                client.getChannels().remove(channelName);
            }
            // The final empty acknowledgement is sent once the loop completes, whatever errors
            // were reported during it.
            ackSender.sendAckData();
        });
    }


    public static class Input
    {

        private final List<String> channels = new ArrayList<>();

        public List<String> getChannels()
        {
            return this.channels;
        }

    }

}
