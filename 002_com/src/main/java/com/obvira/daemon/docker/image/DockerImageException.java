/*
 * Message-only exception for image errors, extending DockerException.
 */
package com.obvira.daemon.docker.image;

import com.obvira.daemon.docker.DockerException;

public class DockerImageException extends DockerException
{
    public DockerImageException(String message)
    {
        super(message);
    }
}
