/*
 * Result type for an image pull; it holds no fields or methods.
 */
package com.obvira.daemon.docker.repository.image;

public class DockerRepositoryImagePullResult {
}
