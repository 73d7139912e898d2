/*
 * Immutable pair of a port number and a transport protocol; the port is not range-checked. create
 * parses the protocol text case-insensitively through DockerInternetProtocol.fromString, so
 * create(80, "TCP") and create(80, "tcp") both give TCP. An unknown name throws
 * IllegalArgumentException. The other three factories fix the protocol without parsing.
 */
package com.obvira.daemon.docker;

public class DockerExposedPort
{
    private final int port;
    private final DockerInternetProtocol internetProtocol;

    public DockerExposedPort(int port, DockerInternetProtocol internetProtocol)
    {
        this.port = port;
        this.internetProtocol = internetProtocol;
    }

    public int getPort()
    {
        return port;
    }

    public DockerInternetProtocol getInternetProtocol()
    {
        return internetProtocol;
    }

    public static DockerExposedPort create(int port, String protocol)
    {
        return new DockerExposedPort(port, DockerInternetProtocol.fromString(protocol));
    }

    public static DockerExposedPort createTCP(int port)
    {
        return new DockerExposedPort(port, DockerInternetProtocol.TCP);
    }

    public static DockerExposedPort createUDP(int port)
    {
        return new DockerExposedPort(port, DockerInternetProtocol.UDP);
    }

    public static DockerExposedPort createSCTP(int port)
    {
        return new DockerExposedPort(port, DockerInternetProtocol.SCTP);
    }
}
