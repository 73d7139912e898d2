package com.obvira.daemon.api.server.helpers.docker.repository.image;

import com.obvira.daemon.docker.Docker;

public class DockerImagesHelpers {
    private static final Docker docker = Docker.getInstance();

    /**
     * Any exception raised by the repository lookup propagates to the caller.
     */
    public static void ensureExists(String repositoryId, String imageId) throws Exception {
        DockerImagesHelpers.docker.getRepositories().get(repositoryId);
    }
}
