/*
 * Works like the full container listing, except the source is getRunning() on the shared Docker
 * container set. Each result is wrapped in a DockerContainerModel, and no request parameters are
 * read.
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
 * Get a list of containers that are running.
 */
public class GetRunningContainers extends Route<List<DockerContainerModel>> {

    private final Docker docker = Docker.getInstance();

    public GetRunningContainers(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<DockerContainerModel> execute() throws Exception {
        // When nothing is running, the loop adds nothing and an empty list is returned rather than
        // null; order follows getRunning().
        List<DockerContainerModel> results = new ArrayList<>();

        for (DockerContainer dockerContainer : docker.getContainers().getRunning()) {
            results.add(
                    new DockerContainerModel(dockerContainer)
            );
        }

        return results;
    }

}
