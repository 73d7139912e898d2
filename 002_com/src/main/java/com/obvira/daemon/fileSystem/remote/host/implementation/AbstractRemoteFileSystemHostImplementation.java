/*
 * Holds the running flag for host implementations; subclasses set it through setIsRunning after
 * their server starts or stops, and isRunning reports it.
 */
package com.obvira.daemon.fileSystem.remote.host.implementation;

public abstract class AbstractRemoteFileSystemHostImplementation implements IRemoteFileSystemHostImplementation
{
    private boolean running = false;

    /*
    Is running checker
    */
    @Override
    public boolean isRunning()
    {
        return this.running;
    }

    /*
    Set is running
    */
    public void setIsRunning(boolean running)
    {
        this.running = running;
    }
}
