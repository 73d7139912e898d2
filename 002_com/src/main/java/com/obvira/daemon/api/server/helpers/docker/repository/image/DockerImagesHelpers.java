/*
 * Checks that an image carries at least one tag belonging to a given repository. It resolves the
 * repository's name from its id and matches the image's tags by prefix.
 */
package com.obvira.daemon.api.server.helpers.docker.repository.image;

import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.image.DockerImage;
import com.obvira.daemon.docker.repository.image.DockerRepositoryImageNotFoundException;

import java.util.Arrays;

public class DockerImagesHelpers {
    private static final Docker docker = Docker.getInstance();

    /**
     * Any exception raised by the repository lookup propagates to the caller. The image must be
     * tagged in that repository.
     */
    public static void ensureExists(String repositoryId, String imageId) throws Exception {
        String repositoryName = DockerImagesHelpers.docker.getRepositories().get(repositoryId).getName();
        DockerImage image = DockerImagesHelpers.docker.getImages().get(imageId);

        // The prefix includes the colon, so for repository name "web" the tag "web:latest" matches
        // but "webapp:1" does not; a null image or a null tag array also fails the check.
        if (image == null || image.getTags() == null || Arrays.stream(image.getTags()).noneMatch(tag -> tag.startsWith(repositoryName + ":"))) {
            throw new DockerRepositoryImageNotFoundException("Image " + imageId + " not found in repository " + repositoryId);
        }
    }
}
