/*
 * Serializable snapshot of one terminal output entry, copied field by field from the child process
 * output item so Gson writes it under the keys index, value, isError and timestampCreated.
 */
package com.obvira.daemon.relay;

import com.google.gson.annotations.SerializedName;

public class OutputItem {

    @SerializedName("index")
    private long index;

    @SerializedName("value")
    private String value;

    @SerializedName("isError")
    private boolean isError;

    @SerializedName("timestampCreated")
    private long timestampCreated;

    /**
     * Copies the values at construction and has no setters, so later changes to the source item
     * are not reflected here.
     */
    public OutputItem(com.obvira.daemon.process.childProcess.terminal.io.OutputItem outputItem) {
        this.index = outputItem.getIndex();
        this.value = outputItem.getValue();
	this.isError = outputItem.isError();
        // Stores the creation time as its numeric timestamp rather than keeping the time object.
        this.timestampCreated = outputItem.getTimeCreated().getTimestamp();
    }

    public long getIndex() {
        return this.index;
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
