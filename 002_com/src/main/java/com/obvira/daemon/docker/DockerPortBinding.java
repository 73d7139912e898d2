/*
 * Immutable link from a plain port number to a DockerExposedPort, both stored unchecked;
 * DockerHostConfig holds a list of these.
 */
package com.obvira.daemon.docker;

public class DockerPortBinding
{
    private final int port;
    private final DockerExposedPort exposedPort;

    public DockerPortBinding(int port, DockerExposedPort exposedPort)
    {
        this.port = port;
        this.exposedPort = exposedPort;
    }

    public int getPort()
    {
        return port;
    }

    public DockerExposedPort getExposedPort()
    {
        return exposedPort;
    }
}
