/*
 * Message-only exception that extends DockerContainerException, so handlers of that type also
 * catch it.
 */
package com.obvira.daemon.docker.container.listener;

import com.obvira.daemon.docker.container.DockerContainerException;

public class DockerContainerListenerException extends DockerContainerException
{
    public DockerContainerListenerException(String message)
    {
        super(message);
    }
}
