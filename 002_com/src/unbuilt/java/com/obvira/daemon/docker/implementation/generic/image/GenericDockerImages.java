/*
 * Pulls a Docker image with the docker-java client from GenericDockerImplementation. A pull that
 * does not report success becomes a DockerImageException.
 */
package com.obvira.daemon.docker.implementation.generic.image;

import com.obvira.daemon.docker.image.DockerImageException;
import com.obvira.daemon.docker.implementation.generic.GenericDockerImplementation;
import com.github.dockerjava.api.command.PullImageCmd;
import com.github.dockerjava.api.model.PullResponseItem;

public class GenericDockerImages {
    /**
     * Pulls a docker image
     *
     * @param repository Repository
     * @param tag        Tag
     */
    public void pull(String repository, String tag, PullResultCallback callback) throws Exception {
        PullImageCmd pullImageCmd = GenericDockerImplementation.getClient().pullImageCmd(repository);
        // A null tag leaves withTag uncalled, so the command carries only the repository.
        if (tag != null) {
            pullImageCmd.withTag(tag);
        }
        PullResponseItem item = pullImageCmd.exec(null);
        if (!item.isPullSuccessIndicated()) {
            throw new DockerImageException("Could not pull image");
        }
    }

}
