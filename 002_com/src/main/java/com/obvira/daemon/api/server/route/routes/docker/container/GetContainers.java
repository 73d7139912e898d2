/*
 * Lists every container reported by getAll() on the shared Docker container set and converts each
 * to a DockerContainerModel; no request parameters are read.
 */
package com.obvira.daemon.api.server.route.routes.docker.container;

import com.obvira.daemon.api.server.model.docker.container.DockerContainerModel;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.container.DockerContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * List all Docker containers.
 */
public class GetContainers extends Route<List<DockerContainerModel>> {

    private final Docker docker = Docker.getInstance();

    public GetContainers(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<DockerContainerModel> execute() throws Exception {
        // Result order follows the iteration order of getAll(); an empty source gives an empty
        // list, not null.
        List<DockerContainerModel> results = new ArrayList<>();

        // Each container is wrapped one by one, so the list holds exactly one model per container
        // returned.
        for (DockerContainer dockerContainer : docker.getContainers().getAll()) {
            results.add(
                new DockerContainerModel(dockerContainer)
            );
        }

        return results;
    }

}
