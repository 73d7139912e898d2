/*
 * Returns the state of the container named by container_id as a DockerContainerStateModel, built
 * from the container fetched through the shared Docker instance. before() calls
 * DockerContainerHelpers.ensureExists on the id, and execute performs its lookup without checking
 * existence itself.
 */
package com.obvira.daemon.api.server.route.routes.docker.container;

import com.obvira.daemon.api.server.helpers.docker.container.DockerContainerHelpers;
import com.obvira.daemon.api.server.model.docker.container.DockerContainerStateModel;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.container.DockerContainer;

/**
 * Get the state of a specific container.
 */
public class GetContainerState extends Route<DockerContainerStateModel> {

    private final Docker docker = Docker.getInstance();

    public GetContainerState(Request request, Response response) {
        super(request, response);
    }

    @Override
    public DockerContainerStateModel execute() throws Exception {
        DockerContainer container = docker.getContainers().get(
                request.getInput().getParameters().get("container_id").getValue()
        );

        return new DockerContainerStateModel(container);
    }

    /**
     * Only existence is checked here; a container in any run state is accepted.
     */
    @Override
    public void before() throws Exception
    {
        String id = request.getInput().getParameters().get("container_id").getValue();

        DockerContainerHelpers.ensureExists(id);
    }

    /**
     * Declared required because both methods call get("container_id") with no exists test.
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[] { "container_id" };
    }

}
