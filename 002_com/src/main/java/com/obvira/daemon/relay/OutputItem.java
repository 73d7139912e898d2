/*
 * Flattens a child process output item into a form ready for JSON for the relay, copying its
 * index, text, error flag and creation timestamp; the Gson names fix the JSON keys.
 */
package com.obvira.daemon.relay;

import com.google.gson.annotations.SerializedName;

public class OutputItem {
    @SerializedName("index")
    private long index;

    @SerializedName("sourceName")
    private String sourceName;

    @SerializedName("value")
    private String value;

    @SerializedName("isError")
    private boolean isError;

    @SerializedName("timestampCreated")
    private long timestampCreated;

    /**
     * sourceName is not taken from the input item and stays null until setSourceName is called.
     */
    public OutputItem(com.obvira.daemon.process.childProcess.io.OutputItem outputItem) {
        this.index = outputItem.getIndex();
        this.value = outputItem.getValue();
        this.isError = outputItem.isError();
        this.timestampCreated = outputItem.getTimeCreated().getTimestamp();
    }

    public long getIndex() {
        return index;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String name) {
        this.sourceName = name;
    }

    public String getValue() {
        return value;
    }

    public boolean isError() {
        return isError;
    }

    public long getTimestampCreated() {
        return timestampCreated;
    }
}
