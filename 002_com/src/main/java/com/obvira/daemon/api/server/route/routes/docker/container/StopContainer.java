/*
 * Stops the container named by container_id by calling stop() on it after fetching it from the
 * shared Docker instance. before() calls DockerContainerHelpers.ensureExists and then
 * ensureIsRunning, the same checks the kill route uses.
 */
package com.obvira.daemon.api.server.route.routes.docker.container;

import com.obvira.daemon.api.server.helpers.docker.container.DockerContainerHelpers;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.container.DockerContainer;

/**
 * Stop a Docker container.
 */
public class StopContainer extends Route<String> {

    private final Docker docker = Docker.getInstance();

    public StopContainer(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        DockerContainer container = docker.getContainers().get(
                request.getInput().getParameters().get("container_id").getValue()
        );

        container.stop();

        // No payload is produced, so the String result is null.
        return null;
    }

    @Override
    public void before() throws Exception {
        // Existence comes first, so ensureIsRunning is reached only after ensureExists has
        // returned for the same id.
        DockerContainerHelpers.ensureExists(
                request.getInput().getParameters().get("container_id").getValue()
        );

        DockerContainerHelpers.ensureIsRunning(
                request.getInput().getParameters().get("container_id").getValue()
        );
    }

    /**
     * container_id is read with get() without an exists test, hence it is declared required.
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[] { "container_id" };
    }

}
