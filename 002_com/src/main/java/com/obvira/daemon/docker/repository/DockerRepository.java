/*
 * Wraps an implementation-side repository handle. Construction eagerly builds the image collection
 * and passes itself as owner, so every image that collection yields can point back to this
 * repository.
 */
package com.obvira.daemon.docker.repository;

import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.implementation.interfaces.repository.IDockerRepositoryImpl;
import com.obvira.daemon.docker.repository.image.DockerRepositoryImages;

public class DockerRepository {
    private final Docker docker;
    private final IDockerRepositoryImpl implementation;

    private final DockerRepositoryImages images;

    public DockerRepository(
        Docker docker,
        IDockerRepositoryImpl implementation
    ) {
        this.docker = docker;
        this.implementation = implementation;

        // Handing out this before construction ends works because DockerRepositoryImages only
        // stores the reference.
        this.images = new DockerRepositoryImages(
            docker,
            this,
            implementation.getImages()
        );
    }

    /**
     * The name is whatever the implementation reports as the repository id.
     */
    public String getName() {
        return this.implementation.getId();
    }

    public DockerRepositoryImages getImages() {
        return this.images;
    }
}
