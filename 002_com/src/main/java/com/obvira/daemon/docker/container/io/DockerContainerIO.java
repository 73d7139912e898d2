/*
 * Gives a container's I/O one entry point: sending input, reading output items, attaching, and
 * registering output and error callbacks are all forwarded to the I/O object of the container's
 * implementation. It also manages listener objects by class. It finds one by exact runtime class,
 * and acquireListener creates one by reflection when none is found and registers it through
 * addListener.
 */
package com.obvira.daemon.docker.container.io;

import com.obvira.daemon.docker.container.DockerContainer;
import com.obvira.daemon.docker.container.io.listener.IDockerContainerIOListener;

import java.lang.reflect.Constructor;
import java.util.List;

public class DockerContainerIO
{
    private final DockerContainer container;

    public DockerContainerIO(DockerContainer container) {
        this.container = container;
    }

    // region: Basic container functions

    public void sendInput(String input) throws Exception {
        this.container.getImplementation().getIo().sendInput(input);
    }

    public List<DockerContainerIOOutputItem> getOutput() throws Exception {
        return this.container.getImplementation().getIo().getOutput();
    }

    public List<DockerContainerIOOutputItem> getOutput(Integer limit) throws Exception {
        return this.container.getImplementation().getIo().getOutput(limit);
    }

    public void onOutput(IDockerContainerIOOutputCallback callback) {
        this.container.getImplementation().getIo().onOutput(callback);
    }

    public void onError(IDockerContainerIOErrorCallback callback) {
        this.container.getImplementation().getIo().onError(callback);
    }

    public void attach() throws Exception {
        this.container.getImplementation().getIo().attach();
    }

    public boolean isAttached() {
        return this.container.getImplementation().getIo().isAttached();
    }

    public void ensureIsAttached() throws Exception {
        this.container.getImplementation().getIo().ensureIsAttached();
    }

    public void destroy() throws Exception {
        this.container.getImplementation().getIo().destroy();
    }

    // endregion

    // region: Listeners

    public List<IDockerContainerIOListener> getListeners() {
        return this.container.getImplementation().getIo().getListeners();
    }

    public <T extends IDockerContainerIOListener> T getListener(Class<T> cls) {
        for (IDockerContainerIOListener listener : this.getListeners()) {
            // Exact class comparison, so an instance of a subclass of cls does not match. The
            // first match in getListeners order wins.
            if (listener.getClass() == cls) {
                // The unchecked cast holds because the listener's runtime class equals cls.
                return (T) listener;
            }
        }
        // Null means absence, and both hasListener and acquireListener depend on it.
        return null;
    }

    public boolean hasListener(Class<? extends IDockerContainerIOListener> cls) {
        return this.getListener(cls) != null;
    }

    public <T extends IDockerContainerIOListener> T acquireListener(Class<T> cls) throws Exception {
        // Get-or-create: an existing listener of this exact class is returned as it is. A new one
        // is built and registered only when none is found.
        T listener = this.getListener(cls);
        if (listener == null) {
            listener = this.createListenerInstance(cls);
            this.addListener(listener);
        }
        return listener;
    }

    public void addListener(IDockerContainerIOListener listener) {
        this.container.getImplementation().getIo().addListener(listener);
    }

    private <T extends IDockerContainerIOListener> T createListenerInstance(Class<T> cls) throws Exception {
        // cls must declare a public constructor taking a DockerContainer, as
        // DockerContainerRelayIOListener does. Otherwise getConstructor throws
        // NoSuchMethodException and nothing is added.
        Constructor<?> ctor = cls.getConstructor(DockerContainer.class);
        return (T) ctor.newInstance(this.container);
    }

    // endregion
}
