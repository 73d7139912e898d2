package com.obvira.daemon.docker.implementation.interfaces.container.io;

import com.obvira.daemon.common.listener.ListenerCallbackHandle;
import com.obvira.daemon.docker.container.io.DockerContainerIOOutputItem;
import com.obvira.daemon.docker.container.io.IDockerContainerIOErrorCallback;
import com.obvira.daemon.docker.container.io.IDockerContainerIOOutputCallback;
import com.obvira.daemon.docker.container.io.listener.IDockerContainerIOListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A container's IO as a backend provides it. While attached (attachListener to detachListener),
 * registered IO listeners are fed every output item, each one isolated so that one that throws
 * does not stop the others.
 */
public abstract class AbstractDockerContainerIoImpl
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractDockerContainerIoImpl.class);

    private final List<IDockerContainerIOListener> listeners = new CopyOnWriteArrayList<>();

    private ListenerCallbackHandle<IDockerContainerIOOutputCallback> listenersOutputHandle;

    public abstract ListenerCallbackHandle<IDockerContainerIOOutputCallback> onOutput(IDockerContainerIOOutputCallback callback);

    public abstract ListenerCallbackHandle<IDockerContainerIOErrorCallback> onError(IDockerContainerIOErrorCallback callback);

    public abstract List<DockerContainerIOOutputItem> getOutput() throws Exception;

    public abstract List<DockerContainerIOOutputItem> getOutput(Integer tail) throws Exception;

    public abstract void sendInput(String input) throws Exception;

    public abstract void attach() throws Exception;

    public abstract void ensureIsAttached() throws Exception;

    public abstract void destroy() throws Exception;

    public abstract boolean isAttached();

    public List<IDockerContainerIOListener> getListeners()
    {
        return this.listeners;
    }

    public void addListener(IDockerContainerIOListener listener)
    {
        this.listeners.add(listener);
    }

    /**
     * Starts feeding the IO listeners from the output; a second call does nothing.
     */
    protected synchronized void attachListener()
    {
        if (this.listenersOutputHandle == null)
        {
            this.listenersOutputHandle = this.onOutput(this::handleListenersOutput);
        }
    }

    /**
     * Stops feeding the IO listeners and tells each one that the IO closed.
     */
    protected synchronized void detachListener()
    {
        if (this.listenersOutputHandle == null)
        {
            return;
        }

        this.listenersOutputHandle.destroy();
        this.listenersOutputHandle = null;

        this.getListeners().forEach(listener -> {
            try
            {
                listener.onClose();
            }
            catch (Exception e)
            {
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        });
    }

    private void handleListenersOutput(DockerContainerIOOutputItem item)
    {
        this.getListeners().forEach(listener -> {
            try
            {
                listener.onOutput(item);
            }
            catch (Exception e)
            {
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        });
    }
}
