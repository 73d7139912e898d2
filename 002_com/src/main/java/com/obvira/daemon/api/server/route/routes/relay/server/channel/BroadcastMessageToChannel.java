package com.obvira.daemon.api.server.route.routes.relay.server.channel;

import com.obvira.daemon.api.server.request.input.parameter.transformer.BooleanRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.common.relay.payload.RelayPayload;
import com.obvira.daemon.common.relay.server.channel.RelayChannel;
import com.obvira.daemon.relay.server.RelayServer;
import com.obvira.daemon.relay.server.RelayServerInstanceNotFoundException;
import com.obvira.daemon.relay.server.RelayServers;

/**
 * Sends one payload of the requested type to a named channel on a relay server instance.
 * Optionally encodes the message first.
 */
public class BroadcastMessageToChannel extends Route<Void> {
    public BroadcastMessageToChannel(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Void execute() throws Exception {
        String id = this.request.getInput().getParameters().get("instance_id").getValue();
        String type = this.request.getInput().getParameters().get("type").getValue();
        String message = this.request.getInput().getParameters().get("message").getValue();
        String channelName = this.request.getInput().getParameters().get("channel_name").getValue();
        boolean shouldEncodeMessage = this.shouldEncodeMessage();

        // Dereferenced without a null check, which relies on before() having rejected unknown
        // instance ids.
        RelayServer server = RelayServers.getInstanceById(id);
        RelayChannel channel = server.getChannels().acquire(channelName);

        RelayPayload<String> payload = RelayPayload.create(type);

        // The message is encoded only when "encodeMessage" is present and true. Otherwise it is
        // set exactly as received.
        if(shouldEncodeMessage) {
            payload.setMessageAndEncode(message);
        }
        else {
            payload.setMessage(message);
        }

        channel.broadcast(payload);

        return null;
    }

    private boolean shouldEncodeMessage() {
        // Returns false when "encodeMessage" is absent. && short-circuits, so get is never called
        // for a missing parameter.
        return this.request.getInput().getParameters().exists("encodeMessage") && this.request.getInput().getParameters().get("encodeMessage").getValue(new BooleanRequestParameterTransformer());
    }

    @Override
    public void before() throws Exception {
        // Throws RelayServerInstanceNotFoundException for an unknown instance_id. The message
        // includes the id.
        String id = this.request.getInput().getParameters().get("instance_id").getValue();

        if(RelayServers.getInstanceById(id) == null) {
            throw new RelayServerInstanceNotFoundException("Instance " + id + " not found");
        }
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
            "instance_id",
            "channel_name",
            "type",
            "message"
        };
    }
}
