/*
 * Unchecked DockerException subtype holding a message, separate from the already-running case.
 */
package com.obvira.daemon.docker.container;

import com.obvira.daemon.docker.DockerException;

public class DockerContainerNotRunningException extends DockerException
{
    public DockerContainerNotRunningException(String message)
    {
        super(message);
    }
}
