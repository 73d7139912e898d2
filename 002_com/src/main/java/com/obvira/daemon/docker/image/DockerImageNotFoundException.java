/*
 * Extends DockerException directly, so catching DockerImageException does not catch it.
 */
package com.obvira.daemon.docker.image;

import com.obvira.daemon.docker.DockerException;

public class DockerImageNotFoundException extends DockerException
{
    public DockerImageNotFoundException(String message)
    {
        super(message);
    }
}
