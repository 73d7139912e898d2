/*
 * An image as seen through a repository: every image property of the parent interface plus a link
 * back to its repository.
 */
package com.obvira.daemon.docker.implementation.interfaces.repository.image;

import com.obvira.daemon.docker.implementation.interfaces.image.IDockerImageImpl;
import com.obvira.daemon.docker.implementation.interfaces.repository.IDockerRepositoryImpl;

public interface IDockerRepositoryImageImpl extends IDockerImageImpl {
    IDockerRepositoryImpl getRepository();
}
