/*
 * Returns the DockerContainerStatistics that queryStatistics() gives for the container named by
 * container_id, fetched through the shared Docker instance. before() only calls
 * DockerContainerHelpers.ensureExists; unlike the kill and stop routes, it makes no run-state
 * check.
 */
package com.obvira.daemon.api.server.route.routes.docker.container;

import com.obvira.daemon.api.server.helpers.docker.container.DockerContainerHelpers;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.container.DockerContainer;
import com.obvira.daemon.docker.container.statistics.DockerContainerStatistics;

/**
 * Get statistics on a given Docker container.
 */
public class QueryContainerStatistics extends Route<DockerContainerStatistics> {

    private final Docker docker = Docker.getInstance();

    public QueryContainerStatistics(Request request, Response response) {
        super(request, response);
    }

    @Override
    public DockerContainerStatistics execute() throws Exception {
        DockerContainer container = docker.getContainers().get(
                request.getInput().getParameters().get("container_id").getValue()
        );

        // The statistics object is returned directly as the route result, without a model wrapper.
        return container.queryStatistics();
    }

    @Override
    public void before() throws Exception
    {
        String id = request.getInput().getParameters().get("container_id").getValue();

        DockerContainerHelpers.ensureExists(id);
    }

    /**
     * Required because execute and before both read container_id with get() and no exists test.
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[] { "container_id" };
    }

}
