/*
 * Builds a flat, Gson-serializable snapshot of a DockerContainerIOOutputItem for relay broadcasts.
 * The index, text and error flag are copied, and the creation Time becomes a numeric timestamp.
 * sourceName is the only field set afterwards, and it stays null until setSourceName is called.
 */
package com.obvira.daemon.docker.container.io.listener;

import com.obvira.daemon.docker.container.io.DockerContainerIOOutputItem;
import com.google.gson.annotations.SerializedName;

public class DockerContainerRelayOutputItem
{
    @SerializedName(value = "index")
    private final long index;

    @SerializedName(value = "value")
    private final String value;

    @SerializedName(value = "isError")
    private final boolean isError;

    @SerializedName(value = "timestampCreated")
    private final long timestampCreated;

    @SerializedName(value = "sourceName")
    private String sourceName;

    public DockerContainerRelayOutputItem(DockerContainerIOOutputItem item) {
        // The index is copied at construction, so a later setIndex on the source item is not
        // reflected here.
        this.index = item.getIndex();
        this.value = item.getValue();
        this.isError = item.isError();
        this.timestampCreated = item.getTimeCreated().getTimestamp();
    }

    public long getIndex() {
        return this.index;
    }

    public String getSourceName() {
        return this.sourceName;
    }
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isError() {
        return this.isError;
    }

    public long getTimestampCreated() {
        return this.timestampCreated;
    }
}
