/*
 * Read-only view of one network a listed container is attached to, created by
 * GenericDockerContainer.getNetworks for each entry of the network settings map. The network name
 * is held separately because it is the map key, not part of the docker-java entry; every other
 * getter returns the entry's field unchanged.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.docker.implementation.container.IDockerImplementationContainerNetwork;
import com.github.dockerjava.api.model.ContainerNetwork;

import java.util.List;

public class GenericDockerContainerNetwork implements IDockerImplementationContainerNetwork
{

    /**
     * Key from the container's network settings map, given by the caller rather than read from the
     * entry.
     */
    private String name;
    private ContainerNetwork model;

    public GenericDockerContainerNetwork(GenericDockerContainer container, String name, ContainerNetwork model)
    {
        this.name = name;
        this.model = model;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public List<String> getAliases()
    {
        return model.getAliases();
    }

    @Override
    public String getEndpointId()
    {
        return model.getEndpointId();
    }

    @Override
    public String getGateway()
    {
        return model.getGateway();
    }

    @Override
    public String getIpAddress()
    {
        return model.getIpAddress();
    }

    @Override
    public Integer getIpPrefixLen()
    {
        // Length of the IPv4 prefix, for example 24 for a /24 subnet.
        return model.getIpPrefixLen();
    }

    @Override
    public String getIpV6Gateway()
    {
        return model.getIpV6Gateway();
    }

    @Override
    public String getGlobalIpV6Address()
    {
        return model.getGlobalIPv6Address();
    }

    @Override
    public Integer getGlobalIpv6PrefixLen()
    {
        return model.getGlobalIPv6PrefixLen();
    }

    @Override
    public String getMacAddress()
    {
        return model.getMacAddress();
    }
}
