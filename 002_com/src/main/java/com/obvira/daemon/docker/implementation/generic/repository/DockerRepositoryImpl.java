/*
 * Represents a repository by its name alone. It pairs that name with a DockerRepositoryImagesImpl,
 * created once in the constructor and given this instance. Image lookups and pulls made through
 * getImages therefore act on this repository's id.
 */
package com.obvira.daemon.docker.implementation.generic.repository;

import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.generic.repository.image.DockerRepositoryImagesImpl;
import com.obvira.daemon.docker.implementation.interfaces.repository.IDockerRepositoryImpl;

public class DockerRepositoryImpl implements IDockerRepositoryImpl {
    private final DockerImpl implementation;
    private final String id;
    private final DockerRepositoryImagesImpl images;

    public DockerRepositoryImpl(DockerImpl implementation, String id) {
        this.implementation = implementation;
        this.id = id;
        // The helper receives this before construction ends. It only stores the reference, and id
        // is already assigned at this point.
        this.images = new DockerRepositoryImagesImpl(implementation, this);
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public DockerRepositoryImagesImpl getImages() {
        return this.images;
    }
}
