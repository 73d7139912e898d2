/*
 * Exposes one docker-java Image listing entry through IDockerImageImpl. Every getter reads the
 * wrapped model directly.
 */
package com.obvira.daemon.docker.implementation.generic.image;

import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.interfaces.image.IDockerImageImpl;
import com.github.dockerjava.api.model.Image;

public class DockerImageImpl implements IDockerImageImpl {
    /**
     * Stored only; no method in this class reads it.
     */
    private final DockerImpl docker;
    /**
     * Public so DockerRepositoryImagesImpl can take the raw model from a listed image and rewrap
     * it with its repository attached.
     */
    public final Image model;

    public DockerImageImpl(DockerImpl docker, Image model) {
        this.docker = docker;
        this.model = model;
    }

    @Override
    public String getId() {
        return this.model.getId();
    }

    @Override
    public String[] getRepoTags() {
        return this.model.getRepoTags();
    }

    @Override
    public String getParentId() {
        return this.model.getParentId();
    }

    @Override
    public Long getSize() {
        return this.model.getSize();
    }

    @Override
    public Long getVirtualSize() {
        return this.model.getVirtualSize();
    }

    @Override
    public Long getSharedSize() {
        return this.model.getSharedSize();
    }
}
