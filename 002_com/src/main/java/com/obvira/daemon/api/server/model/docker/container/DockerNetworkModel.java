/*
 * Copies a container's attachment to one network into a Gson model, including its aliases,
 * endpoint, IPv4 and IPv6 addresses, gateways, prefix lengths and MAC address.
 * DockerContainerModel builds one of these for each entry of the container's networks.
 */
package com.obvira.daemon.api.server.model.docker.container;

import com.obvira.daemon.docker.container.DockerContainerNetwork;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DockerNetworkModel {

    @SerializedName("aliases")
    private List<String> aliases;

    @SerializedName("endpointId")
    private String endpointId;

    @SerializedName("gateway")
    private String gateway;

    @SerializedName("ipAddress")
    private String ipAddress;

    /**
     * Boxed, so a missing prefix length stays null; the JSON name comes from the annotation and
     * matches the field name as spelled.
     */
    @SerializedName("ipPrefixingLen")
    private Integer ipPrefixingLen;

    @SerializedName("ipV6Gateway")
    private String ipV6Gateway;

    @SerializedName("globalIpV6Address")
    private String globalIpV6Address;

    @SerializedName("globalIpV6PrefixingLen")
    private Integer globalIpV6PrefixingLen;

    @SerializedName("macAddress")
    private String macAddress;

    public DockerNetworkModel(DockerContainerNetwork network) {
        this.aliases = network.getAliases();
        this.endpointId = network.getEndpointId();
        this.gateway = network.getGateway();
        this.ipAddress = network.getIpAddress();
        this.ipPrefixingLen = network.getIpPrefixingLen();
        this.ipV6Gateway = network.getIpV6Gateway();
        this.globalIpV6Address = network.getGlobalIpV6Address();
        // Read through getGlobalIpv6PrefixingLen, whose spelling differs from the field's IpV6.
        this.globalIpV6PrefixingLen = network.getGlobalIpv6PrefixingLen();
        this.macAddress = network.getMacAddress();
    }
}
