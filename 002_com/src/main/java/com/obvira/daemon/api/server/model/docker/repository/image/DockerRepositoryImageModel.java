/*
 * Serializes a repository image with exactly the fields of the plain image model and adds none of
 * its own. The constructor only passes the image to the parent.
 */
package com.obvira.daemon.api.server.model.docker.repository.image;

import com.obvira.daemon.api.server.model.docker.image.DockerImageModel;
import com.obvira.daemon.docker.repository.image.DockerRepositoryImage;

public class DockerRepositoryImageModel extends DockerImageModel {

    public DockerRepositoryImageModel(final DockerRepositoryImage image) {
        super(image);
    }

}
