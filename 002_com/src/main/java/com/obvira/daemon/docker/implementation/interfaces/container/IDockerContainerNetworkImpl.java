package com.obvira.daemon.docker.implementation.interfaces.container;

import java.util.List;

/**
 * One network a container is attached to.
 */
public interface IDockerContainerNetworkImpl
{
    List<String> getAliases();
    String getEndpointId();
    String getGateway();
    String getIpAddress();
    Integer getIpPrefixLen();
    String getIpV6Gateway();
    String getGlobalIpV6Address();
    Integer getGlobalIpv6PrefixLen();
    String getMacAddress();
}
