/*
 * Wraps a repository's implementation-side image operations. Tag lookups convert each
 * implementation image into a DockerRepositoryImage tied to the owning repository and Docker
 * instance. Pulls are passed straight through to the implementation, and its exceptions propagate
 * unchanged.
 */
package com.obvira.daemon.docker.repository.image;

import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.implementation.interfaces.repository.image.IDockerRepositoryImageImpl;
import com.obvira.daemon.docker.implementation.interfaces.repository.image.IDockerRepositoryImagesImpl;
import com.obvira.daemon.docker.repository.DockerRepository;

import java.util.List;
import java.util.stream.Collectors;

public class DockerRepositoryImages {
    private final Docker docker;
    private final DockerRepository repository;

    private final IDockerRepositoryImagesImpl implementation;

    public DockerRepositoryImages(
        Docker docker,
        DockerRepository repository,
        IDockerRepositoryImagesImpl implementation
    ) {
        this.docker = docker;
        this.repository = repository;

        this.implementation = implementation;
    }

    public List<DockerRepositoryImage> getByTag(
        String tag
    ) {
        // Results keep the implementation's order; an empty list from the implementation yields an
        // empty list here.
        List<IDockerRepositoryImageImpl> implementations = this.implementation.getByTag(tag);

        return implementations
            .stream()
            .map(this::createInstance)
            .collect(Collectors.toList());
    }

    /**
     * Delegates with a null tag, so it reaches the implementation's pull(String) with null, not
     * its no-argument pull; the meaning of null is left to that implementation.
     */
    public void pull() throws Exception {
        this.pull(null);
    }

    public void pull(
        String tag
    ) throws Exception {
        this.implementation.pull(tag);
    }

    /**
     * Every created image shares this collection's Docker and repository references.
     */
    private DockerRepositoryImage createInstance(
        IDockerRepositoryImageImpl implementation
    ) {
        return new DockerRepositoryImage(
            this.docker,
            this.repository,
            implementation
        );
    }
}
