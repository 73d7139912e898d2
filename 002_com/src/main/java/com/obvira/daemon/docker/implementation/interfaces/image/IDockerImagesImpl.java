/*
 * Lookup contract for images: list all, list running, filter by repository and tag, or fetch one
 * by id.
 */
package com.obvira.daemon.docker.implementation.interfaces.image;

import com.obvira.daemon.docker.implementation.interfaces.repository.IDockerRepositoryImpl;

import java.util.List;

public interface IDockerImagesImpl {
    List<IDockerImageImpl> getAll();

    List<IDockerImageImpl> getRunning();

    List<IDockerImageImpl> getByRepoTag(IDockerRepositoryImpl repository, String tag);

    IDockerImageImpl get(String id);
}
