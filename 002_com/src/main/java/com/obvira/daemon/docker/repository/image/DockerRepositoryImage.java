/*
 * A DockerImage that also remembers the repository wrapper it was produced through. All image data
 * comes from the base class, built from the implementation passed in here.
 */
package com.obvira.daemon.docker.repository.image;

import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.image.DockerImage;
import com.obvira.daemon.docker.implementation.interfaces.repository.image.IDockerRepositoryImageImpl;
import com.obvira.daemon.docker.repository.DockerRepository;

public class DockerRepositoryImage extends DockerImage {
    private final DockerRepository repository;

    public DockerRepositoryImage(
        Docker docker,
        DockerRepository repository,
        IDockerRepositoryImageImpl implementation
    ) {
        super(docker, implementation);
        // The stored repository is the wrapper supplied by the caller, not one derived from
        // implementation.getRepository().
        this.repository = repository;
    }

    public DockerRepository getRepository() {
        return this.repository;
    }
}
