/*
 * Wraps one container backend object and forwards each query and lifecycle call to it, declared as
 * throwing Exception. The list getters wrap every backend element in a new port, mount or network
 * view that holds this container, and getHostConfig does the same. Each call therefore builds
 * fresh wrappers. The IO and events helpers are made once in the constructor and shared for the
 * object's life. remove also drops the container from the default registry file when one exists.
 */
package com.obvira.daemon.docker.container;

import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.docker.container.event.DockerContainerEvents;
import com.obvira.daemon.docker.container.io.DockerContainerIO;
import com.obvira.daemon.docker.container.mount.DockerContainerMount;
import com.obvira.daemon.docker.container.registry.DockerContainerRegistry;
import com.obvira.daemon.docker.container.registry.DockerContainerRegistryFile;
import com.obvira.daemon.docker.container.statistics.DockerContainerStatistics;
import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerImpl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DockerContainer
{
    private final IDockerContainerImpl implementation;
    private final DockerContainerIO io;
    private final DockerContainerEvents events;

    public DockerContainer(IDockerContainerImpl implementation)
    {
        this.implementation = implementation;

        // implementation is assigned first, so getImplementation already returns it while these
        // helpers are constructed.
        this.io = new DockerContainerIO(this);
        this.events = new DockerContainerEvents(this);
    }

    public String getId()
    {
        return implementation.getId();
    }

    public List<String> getNames() throws Exception
    {
        return implementation.getNames();
    }

    public String getImage() throws Exception
    {
        return implementation.getImage();
    }

    public String getImageId() throws Exception
    {
        return implementation.getImageId();
    }

    public Map<String, String> getLabels() throws Exception
    {
        return implementation.getLabels();
    }

    public Long getRootSize() throws Exception
    {
        return implementation.getRootSize();
    }

    public List<DockerContainerPort> getPorts() throws Exception {
        // The lambda parameter shadows the field of the same name; inside it, the parameter is
        // each backend port element, not the container backend.
        return implementation.getPorts().stream().map(implementation -> new DockerContainerPort(this, implementation)).collect(Collectors.toList());
    }

    public List<DockerContainerMount> getMounts() throws Exception {
        return implementation.getMounts().stream().map(implementation -> new DockerContainerMount(this, implementation)).collect(Collectors.toList());
    }

    public DockerContainerHostConfig getHostConfig() throws Exception {
        return new DockerContainerHostConfig(this, implementation.getHostConfig());
    }

    public List<DockerContainerNetwork> getNetworks() throws Exception {
        return implementation.getNetworks().stream().map(implementation -> new DockerContainerNetwork(this, implementation)).collect(Collectors.toList());
    }

    public void start() throws Exception
    {
        implementation.start();
    }

    public void stop() throws Exception
    {
        implementation.stop();
    }

    public void kill() throws Exception
    {
        implementation.kill();
    }

    public void remove() throws Exception
    {
        // Backend removal runs first; if it throws, the registry entry is left untouched.
        implementation.remove();
        DockerContainerRegistryFile memoryFile = DockerContainerRegistry.getDefaultFile();

        // getDefaultFile may return null, in which case only the backend removal happens;
        // otherwise the entry is removed and then committed, in that order.
        if(memoryFile != null)
        {
            memoryFile.removeEntry(this);
            memoryFile.commit();
        }
    }

    public boolean isRunning() throws Exception
    {
        return implementation.isRunning();
    }

    public DockerContainerIO getIo()
    {
        return io;
    }

    public DockerContainerEvents getEvents()
    {
        return events;
    }

    /**
     * Goes through getImplementation instead of the field, which yields the same object.
     */
    public DockerContainerStatistics queryStatistics() throws Exception
    {
        return getImplementation().queryStatistics();
    }

    public IDockerContainerImpl getImplementation()
    {
        return implementation;
    }

    public Time getTimeStarted() throws Exception {
        return implementation.getTimeStarted();
    }

    public Time getTimeCreated() throws Exception {
        return implementation.getTimeCreated();
    }
}
