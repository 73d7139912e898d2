package com.obvira.daemon.docker.implementation.interfaces.container.event;

import com.obvira.daemon.docker.container.event.IDockerContainerEventListenerCallback;

/**
 * A container's life-cycle events (start, stop, kill, die) as a backend delivers them.
 */
public abstract class AbstractDockerContainerEventsImpl
{
    private volatile boolean isListening = false;

    public abstract void listen() throws Exception;

    public abstract void destroy() throws Exception;

    public abstract void onStart(IDockerContainerEventListenerCallback callback);

    public abstract void onStop(IDockerContainerEventListenerCallback callback);

    public abstract void onKill(IDockerContainerEventListenerCallback callback);

    public abstract void onDie(IDockerContainerEventListenerCallback callback);

    public boolean isListening()
    {
        return this.isListening;
    }

    protected void setIsListening(boolean isListening)
    {
        this.isListening = isListening;
    }
}
