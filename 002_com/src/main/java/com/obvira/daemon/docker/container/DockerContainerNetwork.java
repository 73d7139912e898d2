/*
 * Read-only view of one network attachment, one per backend element returned by
 * DockerContainer.getNetworks. Each getter forwards straight to the backend and returns its value
 * unchanged, including null. Unlike the container's own getters, none of them declares a checked
 * exception.
 */
package com.obvira.daemon.docker.container;

import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerNetworkImpl;

import java.util.List;

public class DockerContainerNetwork {

    private final DockerContainer container;
    private final IDockerContainerNetworkImpl implementation;

    public DockerContainerNetwork(DockerContainer container, IDockerContainerNetworkImpl implementation) {
        this.container = container;
        this.implementation = implementation;
    }

    public List<String> getAliases() {
        return implementation.getAliases();
    }

    public String getEndpointId() {
        return implementation.getEndpointId();
    }

    public String getGateway() {
        return implementation.getGateway();
    }

    public String getIpAddress() {
        return implementation.getIpAddress();
    }

    /**
     * Forwards to the backend's getIpPrefixLen and returns the boxed value as is; the IPv6 prefix
     * getter below pairs the same way.
     */
    public Integer getIpPrefixingLen() {
        return implementation.getIpPrefixLen();
    }

    public String getIpV6Gateway() {
        return implementation.getIpV6Gateway();
    }

    public String getGlobalIpV6Address() {
        return implementation.getGlobalIpV6Address();
    }

    public Integer getGlobalIpv6PrefixingLen() {
        return implementation.getGlobalIpv6PrefixLen();
    }

    public String getMacAddress() {
        return implementation.getMacAddress();
    }
}
