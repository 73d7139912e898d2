/*
 * Adds nothing to DockerRepositoryImagePullResult and inherits all of its behaviour unchanged.
 */
package com.obvira.daemon.docker.implementation.generic.repository;

import com.obvira.daemon.docker.repository.image.DockerRepositoryImagePullResult;

public class DockerRepositoryPullResultImpl extends DockerRepositoryImagePullResult {

}
