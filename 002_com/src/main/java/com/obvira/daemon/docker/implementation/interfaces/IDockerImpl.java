/*
 * Defines the entry contract for a Docker backend: a liveness check that may throw, plus accessors
 * for the container, repository and image collections.
 */
package com.obvira.daemon.docker.implementation.interfaces;

import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainersImpl;
import com.obvira.daemon.docker.implementation.interfaces.image.IDockerImagesImpl;
import com.obvira.daemon.docker.implementation.interfaces.repository.IDockerRepositoriesImpl;

public interface IDockerImpl {
    boolean isRunning() throws Exception;
    IDockerContainersImpl getContainers();
    IDockerRepositoriesImpl getRepositories();
    IDockerImagesImpl getImages();
}
