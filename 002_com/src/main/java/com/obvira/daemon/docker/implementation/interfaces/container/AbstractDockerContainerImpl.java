package com.obvira.daemon.docker.implementation.interfaces.container;

import com.obvira.daemon.docker.container.crash.DockerContainerCrashManager;

/**
 * Keeps the termination state a backend needs to tell a requested stop from a crash, and the
 * container's crash manager.
 */
public abstract class AbstractDockerContainerImpl implements IDockerContainerImpl
{
    private final DockerContainerCrashManager crashManager = new DockerContainerCrashManager(this);

    private volatile boolean isTerminating = false;
    private volatile boolean hasTerminated = false;

    public boolean isTerminating()
    {
        return this.isTerminating;
    }

    protected void setIsTerminating(boolean isTerminating)
    {
        this.isTerminating = isTerminating;
    }

    public boolean hasTerminated()
    {
        return this.hasTerminated;
    }

    protected void setHasTerminated(boolean hasTerminated)
    {
        this.hasTerminated = hasTerminated;
    }

    public DockerContainerCrashManager getCrashManager()
    {
        return this.crashManager;
    }
}
