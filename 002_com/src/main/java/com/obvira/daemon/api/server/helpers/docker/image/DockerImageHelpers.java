/*
 * Throws DockerImageNotFoundException, with the image id in its message, when the shared Docker
 * instance reports no image for that id.
 */
package com.obvira.daemon.api.server.helpers.docker.image;

import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.image.DockerImageNotFoundException;

public class DockerImageHelpers {
    private final static Docker docker = Docker.getInstance();

    /**
     * The method has no throws clause, so that exception must be unchecked.
     */
    public static void ensureExists(String imageId) {
        if (!DockerImageHelpers.docker.getImages().exists(imageId)) {
            throw new DockerImageNotFoundException(
                    "Image " + imageId + " not found"
            );
        }
    }
}
