/*
 * Represents a named relay channel and sends messages to it by posting to the primary relay host's
 * broadcast endpoint. The address and secure flag are read from the primary host's Network through
 * an anonymous ApiQuery subclass.
 */
package com.obvira.daemon.relay.client.channel;

import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.relay.Message;
import com.obvira.daemon.relay.host.Host;
import com.obvira.daemon.relay.host.Hosts;
import com.google.gson.Gson;

public class Channel {

    private String name;

    public Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void broadcast(final Message<?> message) throws Exception {
        // May trigger the one-time host list request through Hosts.getAll; returns null when no
        // host is primary.
        final Host host = Hosts.getPrimary();
        ApiQuery query = new ApiQuery("broadcast") {
            @Override
            protected String getAddress() throws Exception {
                return this.getProtocol()+"://"+host.getNetwork().getDomain()+":"+host.getNetwork().getApiPort()+"/"+this.getEndpoint();
            }
            @Override
            protected Boolean isSecure() {
                // Takes the secure flag from the host's API settings rather than from the query
                // defaults.
                return host.getNetwork().apiIsSecure();
            }
        };
        query.getParameters().create("channel").setValue(this.getName());
        query.getParameters().create("type").setValue(message.getType());
        // The payload is serialized to JSON with Gson and sent as a string parameter beside the
        // channel name and message type.
        query.getParameters().create("message").setValue(new Gson().toJson(message.getMessage()));
        // Sent as a POST; nothing from the reply is read.
        query.post();
    }

}
