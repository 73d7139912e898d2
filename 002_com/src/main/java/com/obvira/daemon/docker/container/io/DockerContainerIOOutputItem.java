/*
 * Holds one piece of container output or error text with the time it was created, serialized by
 * Gson under the given field names. The index is the only mutable field. It stays 0 until setIndex
 * assigns it, so items that were never indexed all serialize with index 0.
 */
package com.obvira.daemon.docker.container.io;

import com.obvira.daemon.common.time.Time;
import com.google.gson.annotations.SerializedName;

public class DockerContainerIOOutputItem
{
    @SerializedName(value = "index")
    protected long index;

    @SerializedName(value = "value")
    protected final String value;

    @SerializedName(value = "isError")
    protected final boolean isError;

    @SerializedName(value = "timeCreated")
    protected final Time timeCreated;

    public DockerContainerIOOutputItem(String value, boolean isError) {
        this.value = value;
        this.isError = isError;
        this.timeCreated = Time.now();
    }

    public long getIndex() {
        return this.index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isError() {
        return this.isError;
    }

    public Time getTimeCreated() {
        return this.timeCreated;
    }

    @Override
    public String toString() {
        // Yields only the text, so concatenating an item drops its index, error flag and time.
        return this.getValue();
    }

    public static DockerContainerIOOutputItem create(String value) {
        return new DockerContainerIOOutputItem(value, false);
    }

    public static DockerContainerIOOutputItem create(String value, boolean isError) {
        return new DockerContainerIOOutputItem(value, isError);
    }
}
