/*
 * Reports, as a bare Boolean, whether the container named by the container_id parameter exists, by
 * asking the shared Docker instance's container set.
 */
package com.obvira.daemon.api.server.route.routes.docker.container;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;

/**
 * Check whether a specific Docker container exists.
 */
public class ContainerExists extends Route<Boolean> {

    private final Docker docker = Docker.getInstance();

    public ContainerExists(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Boolean execute() throws Exception {
        // No exists test is made on the parameter here; container_id is listed as required below.
        String id = request.getInput().getParameters().get("container_id").getValue();

        return docker.getContainers().exists(id);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "container_id" };
    }

}
