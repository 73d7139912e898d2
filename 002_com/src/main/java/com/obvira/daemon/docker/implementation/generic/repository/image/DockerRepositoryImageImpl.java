/*
 * Represents an image listing entry that also records the repository it was found through.
 * DockerRepositoryImagesImpl builds it from the raw model of a matched image. It answers
 * getRepository in addition to every image getter inherited from DockerImageImpl.
 */
package com.obvira.daemon.docker.implementation.generic.repository.image;

import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.generic.image.DockerImageImpl;
import com.obvira.daemon.docker.implementation.generic.repository.DockerRepositoryImpl;
import com.obvira.daemon.docker.implementation.interfaces.repository.IDockerRepositoryImpl;
import com.obvira.daemon.docker.implementation.interfaces.repository.image.IDockerRepositoryImageImpl;
import com.github.dockerjava.api.model.Image;

public class DockerRepositoryImageImpl extends DockerImageImpl implements IDockerRepositoryImageImpl {
    private final DockerRepositoryImpl repository;

    public DockerRepositoryImageImpl(DockerImpl docker, DockerRepositoryImpl repository, Image model) {
        super(docker, model);

        this.repository = repository;
    }

    @Override
    public IDockerRepositoryImpl getRepository() {
        return this.repository;
    }
}
