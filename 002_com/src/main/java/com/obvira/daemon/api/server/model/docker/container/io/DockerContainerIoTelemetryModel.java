/*
 * Reports under the JSON key isAttached whether the container's IO is attached. The value is read
 * once at construction and does not follow later changes.
 */
package com.obvira.daemon.api.server.model.docker.container.io;

import com.obvira.daemon.docker.container.DockerContainer;
import com.google.gson.annotations.SerializedName;

public class DockerContainerIoTelemetryModel {

    @SerializedName("isAttached")
    private boolean isAttached;

    public DockerContainerIoTelemetryModel(final DockerContainer container) {
        this.isAttached = container.getIo().isAttached();
    }

}
