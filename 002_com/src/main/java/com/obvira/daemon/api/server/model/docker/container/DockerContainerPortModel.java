/*
 * Copies a container port's address, public and private port numbers and type into an immutable
 * Gson model.
 */
package com.obvira.daemon.api.server.model.docker.container;

import com.obvira.daemon.docker.container.DockerContainerPort;
import com.google.gson.annotations.SerializedName;

public class DockerContainerPortModel {

    /**
     * Attributes
     */

    @SerializedName("ip")
    private final String ip;

    /**
     * Integer rather than int, so a port number missing from the source stays null instead of
     * becoming 0 or failing on unboxing.
     */
    @SerializedName("publicPort")
    private final Integer publicPort;

    @SerializedName("privatePort")
    private final Integer privatePort;

    @SerializedName("type")
    private final String type;

    public DockerContainerPortModel(DockerContainerPort port) {
        this.ip = port.getIp();
        this.publicPort = port.getPublicPort();
        this.privatePort = port.getPrivatePort();
        this.type = port.getType();
    }

}
