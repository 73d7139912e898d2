/*
 * Sends a message to a named channel by posting its parameters through the API of the primary
 * relay host.
 */
package com.obvira.daemon.relay.client.channel;

import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.relay.Message;
import com.obvira.daemon.relay.host.Host;
import com.obvira.daemon.relay.host.Hosts;
import com.google.gson.Gson;

public class Channel {
    /* Properties */
    private String name;

    public Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void broadcast(Message<?> message) throws Exception {
        Host host = Hosts.getPrimary();
        // The host is looked up on each call, and this anonymous query builds its address and
        // secure flag from that host's network settings.
        ApiQuery query = new ApiQuery("broadcast") {
            @Override
            public String getAddress() throws Exception {
                return getProtocol() + "://" + host.getNetwork().getDomain() + ":" + host.getNetwork().getApiPort() + "/" + this.getEndpoint();
            }

            @Override
            protected Boolean isSecure() {
                return host.getNetwork().apiIsSecure();
            }
        };

        query.getParameters().create("channel", this.getName()).setValue(this.getName());
        query.getParameters().create("type", message.getType()).setValue(message.getType());
        // Only the message payload is serialized to JSON; the channel name and type go as plain
        // values.
        query.getParameters().create("message", new Gson().toJson(message.getMessage()));

        query.post();
    }
}
