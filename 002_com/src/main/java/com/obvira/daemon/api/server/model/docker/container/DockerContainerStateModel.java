/*
 * A reduced form of DockerContainerModel that carries just the running flag, under the JSON name
 * isRunning.
 */
package com.obvira.daemon.api.server.model.docker.container;

import com.obvira.daemon.docker.container.DockerContainer;
import com.google.gson.annotations.SerializedName;

public class DockerContainerStateModel {

    @SerializedName("isRunning")
    private boolean isRunning;

    public DockerContainerStateModel(DockerContainer container) throws Exception {
        this.isRunning = container.isRunning();
    }
}
