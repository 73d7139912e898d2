/*
 * Registers the socket events through which a client joins channels: "addChannel" for one name and
 * "addChannels" for a list. Both share a helper that acquires each named channel from the server,
 * looks up the caller's relay client by session id, and adds it to each channel it is not yet in.
 * The helper records only the names actually joined. The single-name event turns that record into
 * an error or success acknowledgement, while the list event always acknowledges success.
 */
package com.obvira.daemon.common.relay.server.listener;

import com.corundumstudio.socketio.SocketIOClient;
import com.obvira.daemon.common.relay.payload.RelayErrorPayload;
import com.obvira.daemon.common.relay.payload.RelaySuccessPayload;
import com.obvira.daemon.common.relay.server.RelayServer;
import com.obvira.daemon.common.relay.server.channel.RelayChannel;
import com.obvira.daemon.common.relay.server.client.RelayClient;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AddChannelListener implements IListener
{

    private final RelayServer server;


    public AddChannelListener(RelayServer server)
    {
        this.server = server;
    }

    @Override
    public void listen()
    {
        this.server.getApi().addEventListener("addChannel", AddChannelInput.class, (socketIoClient, input, ackSender) ->
        {
            String channelName = input.getName();

            // Wraps the single name in a one-element list so the shared helper handles both
            // events.
            AddChannelsResult result = this.addToChannels(socketIoClient, new ArrayList<String>()
            {
                {
                    add(channelName);
                }
            });

            // If the helper did not record this name, the client was already a member, and the ack
            // reports that as an error.
            if (!result.addedChannelNames.contains(channelName))
            {
                ackSender.sendAckData(new RelayErrorPayload("Already added to channel " + channelName));
            } else
            {
                ackSender.sendAckData(new RelaySuccessPayload("Successfully added to channel " + channelName));
            }
        });

        this.server.getApi().addEventListener("addChannels", AddChannelsInput.class, (socketIoClient, input, ackSender) ->
        {
            List<String> channelNames = input.getNames();

            AddChannelsResult result = this.addToChannels(socketIoClient, channelNames);

            // Names already joined are left out, so if every channel was already joined the
            // message lists none yet still reports success.
            ackSender.sendAckData(new RelaySuccessPayload("Successfully added to channels " + String.join(", ", result.addedChannelNames)));
        });
    }

    private AddChannelsResult addToChannels(SocketIOClient socketIoClient, List<String> channelNames)
    {
        // Create or acquire all channels if they don't exist.
        List<RelayChannel> channels = channelNames.stream()
                .map(channelName -> this.server.getChannels().acquire(channelName))
                .collect(Collectors.toList());

        AddChannelsResult result = new AddChannelsResult();

        // Get the full relay client
        RelayClient client = this.server.getClients().get(socketIoClient.getSessionId());

        for (RelayChannel channel : channels)
        {
            // Perform the logic to add to a channel
            if (channel.getClients().has(client.getId()))
            {
                continue;
            }

            channel.getClients().add(client);
            result.addChannelName(channel.getName());
        }

        return result;
    }


    public static class AddChannelInput
    {
        private String name;

        public String getName()
        {
            return this.name;
        }
    }

    public static class AddChannelsInput
    {
        private List<String> names;

        public List<String> getNames()
        {
            return this.names;
        }
    }

    public static class AddChannelsResult
    {
        public List<String> addedChannelNames = new ArrayList<>();

        public void addChannelName(String channelName)
        {
            this.addedChannelNames.add(channelName);
        }
    }

}
