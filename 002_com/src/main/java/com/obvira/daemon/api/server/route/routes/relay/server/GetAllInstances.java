package com.obvira.daemon.api.server.route.routes.relay.server;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.relay.server.RelayServer;
import com.obvira.daemon.relay.server.RelayServers;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Lists every relay server instance as its id and port.
 */
public class GetAllInstances extends Route<List<GetAllInstances.InstanceResult>> {
    public GetAllInstances(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<InstanceResult> execute() throws Exception {
        return RelayServers.getInstances().stream().map(InstanceResult::new).collect(Collectors.toList());
    }

    protected static class InstanceResult {
        @SerializedName("id")
        private final String id;

        @SerializedName("port")
        private final int port;

        public InstanceResult(RelayServer server) {
            // The id is sent as its toString() form, so the JSON field is always a string.
            this.id = server.getId().toString();
            this.port = server.getPort();
        }
        
        public String[] getRequiredParameters() {
            return new String[] {
                "instance_id"
            };
        }
    }
}
