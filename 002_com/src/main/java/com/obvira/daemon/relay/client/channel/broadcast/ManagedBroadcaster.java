/*
 * Sends a relay payload to a set of channels in one HTTP POST to the primary relay host's
 * broadcast endpoint. RelayHosts supplies the primary host. Its network settings form the address
 * and choose the protocol, and the query carries the channel names, the payload type and the
 * encoded message.
 */
package com.obvira.daemon.relay.client.channel.broadcast;

import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.relay.payload.message.MessageEncoder;
import com.obvira.daemon.relay.client.channel.RelayChannel;
import com.obvira.daemon.relay.host.RelayHost;
import com.obvira.daemon.relay.host.RelayHosts;
import com.obvira.daemon.common.relay.payload.RelayPayload;

import java.util.List;
import java.util.stream.Collectors;

public class ManagedBroadcaster implements IBroadcaster
{
    private final List<RelayChannel> channels;

    public ManagedBroadcaster(List<RelayChannel> channels)
    {
        this.channels = channels;
    }

    public void broadcast(RelayPayload<?> message) throws Exception
    {
        // Posts the message to the broadcast endpoint of the primary relay host's API
        RelayHost host = RelayHosts.getPrimary();

        ApiQuery query = new ApiQuery("broadcast") {
            public String getAddress() throws Exception {
                return this.getProtocol() + "://" +
                    host.getNetwork().getDomain() + ":" +
                    host.getNetwork().getApiPort() + "/" +
                    this.getEndpoint();
            }

            @Override
            protected Boolean isSecure() {
                return host.getNetwork().apiIsSecure();
            }
        };

        // Channel names are joined with commas, so channels a and b are sent as "a,b", and an
        // empty list sends an empty string.
        query.getParameters().create("channel", this.channels.stream().map(RelayChannel::getName).collect(Collectors.joining(",")));
        query.getParameters().create("type", message.getType());
        query.getParameters().create("message", MessageEncoder.encode(message.getMessage()));

        query.post();
    }

    public static ManagedBroadcaster create(List<RelayChannel> channels)
    {
        return new ManagedBroadcaster(channels);
    }
}
