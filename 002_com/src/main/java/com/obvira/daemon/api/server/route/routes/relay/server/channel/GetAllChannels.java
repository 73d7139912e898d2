package com.obvira.daemon.api.server.route.routes.relay.server.channel;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.common.relay.server.channel.RelayChannel;
import com.obvira.daemon.common.relay.server.client.RelayClient;
import com.obvira.daemon.relay.server.RelayServer;
import com.obvira.daemon.relay.server.RelayServerInstanceNotFoundException;
import com.obvira.daemon.relay.server.RelayServers;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Lists every channel of one relay server instance, each with its name and its clients.
 */
public class GetAllChannels extends Route<List<GetAllChannels.ChannelResult>> {
    public GetAllChannels(Request request, Response response) {
        super(request, response);
    }

    public String[] getRequiredParameters() {
        return new String[] {
            "instance_id"
        };
    }

    @Override
    public List<ChannelResult> execute() throws Exception {
        String id = this.request.getInput().getParameters().get("instance_id").getValue();

        // Used without a null check, which relies on before() having rejected unknown instance
        // ids.
        RelayServer server = RelayServers.getInstanceById(id);
        return server.getChannels().getAll().stream().map(ChannelResult::new).collect(Collectors.toList());
    }

    @Override
    public void before() throws RequestParameterException {
        // Throws RelayServerInstanceNotFoundException for an unknown instance_id. The message
        // includes the id.
        String id = this.request.getInput().getParameters().get("instance_id").getValue();

        if(RelayServers.getInstanceById(id) == null) {
            throw new RelayServerInstanceNotFoundException("Instance " + id + " not found");
        }
    }

    protected static class ChannelResult {
        @SerializedName("name")
        private final String name;

        @SerializedName("clients")
        private final List<ClientResult> clients;

        /**
         * The client list is built in the constructor, so it reflects the channel's clients at the
         * moment the response is built.
         */
        public ChannelResult(RelayChannel channel) {
            this.name = channel.getName();
            this.clients = channel.getClients().getAll().stream().map(ClientResult::new).collect(Collectors.toList());
        }

        public static class ClientResult {
            @SerializedName("id")
            private final String id;

            @SerializedName("remoteAddress")
            private final String remoteAddress;

            /**
             * Both the id and the remote address are serialized as their toString() forms.
             */
            public ClientResult(RelayClient client) {
                this.id = client.getId().toString();
                this.remoteAddress = client.getRemoteAddress().toString();
            }
        }

        public String[] getRequiredParameters() {
            return new String[] {
                "instance_id"
            };
        }
    }
}
