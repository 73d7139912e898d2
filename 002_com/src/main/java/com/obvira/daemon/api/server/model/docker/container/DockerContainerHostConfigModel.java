/*
 * Exposes a container's network mode to JSON as the string form of the host config's value.
 */
package com.obvira.daemon.api.server.model.docker.container;

import com.obvira.daemon.docker.container.DockerContainerHostConfig;
import com.google.gson.annotations.SerializedName;

public class DockerContainerHostConfigModel {
    @SerializedName("networkMode")
    private String networkMode;

    public DockerContainerHostConfigModel(DockerContainerHostConfig hostConfig) throws Exception {
        // A null network mode would throw NullPointerException here.
        this.networkMode = hostConfig.getNetworkMode().toString();
    }
}
