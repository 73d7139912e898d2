/*
 * Copies one container output item's index, text, error flag and creation timestamp into a Gson
 * model. The JSON keys come from the annotations, so renaming a Java field does not change the
 * output.
 */
package com.obvira.daemon.api.server.model.docker.container.io;

import com.obvira.daemon.docker.container.io.DockerContainerIOOutputItem;
import com.google.gson.annotations.SerializedName;

public class DockerContainerIoOutputItemModel {

    @SerializedName("index")
    private long   index;

    @SerializedName("value")
    private String value;

    @SerializedName("isError")
    private boolean isError;

    @SerializedName("timestampCreated")
    private Long timestampCreated;

    public DockerContainerIoOutputItemModel(final DockerContainerIOOutputItem item) {
        this.index = item.getIndex();
        this.value = item.getValue();
        this.isError = item.isError();
        // The timestamp is kept as a boxed Long read from the item's creation time.
        this.timestampCreated = item.getTimeCreated().getTimestamp();
    }

}
