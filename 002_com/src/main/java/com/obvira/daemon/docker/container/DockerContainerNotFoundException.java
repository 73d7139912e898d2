/*
 * Unchecked DockerException subtype with a message, distinct from the other container cases.
 */
package com.obvira.daemon.docker.container;

import com.obvira.daemon.docker.DockerException;

public class DockerContainerNotFoundException extends DockerException
{
    public DockerContainerNotFoundException(String message)
    {
        super(message);
    }
}
