/*
 * Unchecked DockerException subtype that carries only a message.
 */
package com.obvira.daemon.docker.container;

import com.obvira.daemon.docker.DockerException;

public class DockerContainerException extends DockerException
{
    public DockerContainerException(String message)
    {
        super(message);
    }
}
