/*
 * Wraps one container entry from a docker-java container listing so the daemon can read its
 * details and control it through its own container interface. Read-only getters answer from the
 * entry held since construction, so they show the state at listing time, while isRunning asks for
 * a fresh list of running containers. The lifecycle calls start, stop, kill and remove send
 * commands by container id through the shared static client of GenericDockerImplementation. The
 * ports, networks, host config and mounts getters wrap the matching parts of the entry in the
 * sibling wrapper classes.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.docker.implementation.IDockerImplementation;
import com.obvira.daemon.docker.implementation.container.IDockerImplementationContainer;
import com.obvira.daemon.docker.implementation.container.IDockerImplementationContainerHostConfig;
import com.obvira.daemon.docker.implementation.container.IDockerImplementationContainerMount;
import com.obvira.daemon.docker.implementation.container.IDockerImplementationContainerNetwork;
import com.obvira.daemon.docker.implementation.container.IDockerImplementationContainerPort;
import com.obvira.daemon.docker.implementation.generic.GenericDockerImplementation;
import com.github.dockerjava.api.model.Container;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GenericDockerContainer implements IDockerImplementationContainer
{

    /**
     * Used only by isRunning to reach the current container listing; lifecycle commands go through
     * the static client instead.
     */
    private IDockerImplementation implementation;
    private Container containerModel;

    public GenericDockerContainer(IDockerImplementation implementation, Container containerModel)
    {
        this.implementation = implementation;
        this.containerModel = containerModel;
    }

    @Override
    public String getId()
    {
        return containerModel.getId();
    }

    @Override
    public String[] getNames()
    {
        return containerModel.getNames();
    }

    @Override
    public String getImage()
    {
        return containerModel.getImage();
    }

    @Override
    public String getImageId()
    {
        return containerModel.getImageId();
    }

    @Override
    public boolean isRunning() throws Exception
    {
        // A new running-only listing is fetched on each call, and a match on id is enough, so a
        // container that stopped after this wrapper was made gives false even though the held
        // entry may still describe it as running.
        for (IDockerImplementationContainer container : implementation.getContainers().getRunning())
        {
            if (container.getId().equals(this.getId()))
                return true;
        }

        return false;
    }

    @Override
    public List<IDockerImplementationContainerPort> getPorts()
    {
        // Each port of the entry becomes its own wrapper, in the entry's order; the entry's port
        // array has to be non-null here.
        return Arrays.stream(containerModel.getPorts()).map(GenericDockerContainerPort::new).collect(Collectors.toList());
    }

    @Override
    public void start()
    {
        GenericDockerImplementation.getClient().startContainerCmd(getId()).exec();
    }

    @Override
    public void stop()
    {
        GenericDockerImplementation.getClient().stopContainerCmd(getId()).exec();
    }

    @Override
    public void kill() throws Exception
    {
        // Sends SIGKILL, which the container's process cannot catch.
        kill("SIGKILL");
    }

    @Override
    public void kill(String signal) throws Exception
    {
        GenericDockerImplementation.getClient().killContainerCmd(getId()).withSignal(signal).exec();
    }

    @Override
    public void remove() throws Exception
    {
        GenericDockerImplementation.getClient().removeContainerCmd(getId()).exec();
    }

    @Override
    public Map<String, String> getLabels()
    {
        return containerModel.getLabels();
    }

    @Override
    public Long getRootSize()
    {
        return containerModel.getSizeRootFs();
    }

    @Override
    public List<IDockerImplementationContainerNetwork> getNetworks()
    {
        List<IDockerImplementationContainerNetwork> networks = new ArrayList<>();

        if (containerModel.getNetworkSettings() != null)
            containerModel.getNetworkSettings().getNetworks().forEach((name, networkModel) -> networks.add(new GenericDockerContainerNetwork(this, name, networkModel)));

        return networks;
    }

    @Override
    public IDockerImplementationContainerHostConfig getHostConfig()
    {
        return new GenericDockerContainerHostConfig(this, containerModel.getHostConfig());
    }

    @Override
    public List<IDockerImplementationContainerMount> getMounts()
    {
        return containerModel.getMounts().stream().map(model -> new GenericDockerContainerMount(this, model)).collect(Collectors.toList());
    }
}
