/*
 * Implementation-side repository handle exposing its identifier and the image operations scoped to
 * it.
 */
package com.obvira.daemon.docker.implementation.interfaces.repository;

import com.obvira.daemon.docker.implementation.interfaces.repository.image.IDockerRepositoryImagesImpl;

public interface IDockerRepositoryImpl {
    String getId();

    IDockerRepositoryImagesImpl getImages();
}
