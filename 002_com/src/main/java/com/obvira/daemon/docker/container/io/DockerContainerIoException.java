/*
 * Marks container I/O failures as a DockerContainerException subtype that carries only a message.
 */
package com.obvira.daemon.docker.container.io;

import com.obvira.daemon.docker.container.DockerContainerException;

public class DockerContainerIoException extends DockerContainerException
{
    public DockerContainerIoException(String str) {
        super(str);
    }
}
