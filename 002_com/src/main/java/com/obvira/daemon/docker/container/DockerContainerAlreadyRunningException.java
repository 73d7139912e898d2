/*
 * Unchecked DockerException subtype with a message, catchable apart from its sibling container
 * exceptions.
 */
package com.obvira.daemon.docker.container;

import com.obvira.daemon.docker.DockerException;

public class DockerContainerAlreadyRunningException extends DockerException
{
    public DockerContainerAlreadyRunningException(String message)
    {
        super(message);
    }
}
