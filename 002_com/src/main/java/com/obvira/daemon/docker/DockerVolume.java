package com.obvira.daemon.docker;

/**
 * A host path (origin) made visible inside a container at target.
 */
public class DockerVolume
{
    private final String origin;
    private final String target;

    public DockerVolume(String origin, String target)
    {
        this.origin = origin;
        this.target = target;
    }

    public String getOrigin()
    {
        return origin;
    }

    public String getTarget()
    {
        return target;
    }
}
