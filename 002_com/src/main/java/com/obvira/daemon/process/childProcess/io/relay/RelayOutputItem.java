/*
 * Gson-serializable copy of one output item: the constructor copies the index, value, error flag
 * and creation timestamp from an OutputItem, and a source name can be attached afterwards.
 */
package com.obvira.daemon.process.childProcess.io.relay;

import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.google.gson.annotations.SerializedName;

public class RelayOutputItem {

    @SerializedName("index")
    private final long index;

    @SerializedName("value")
    private final String value;

    @SerializedName("isError")
    private final boolean isError;

    @SerializedName("timestampCreated")
    private final long timestampCreated;

    /**
     * This is the only field that is mutable and not set by the constructor, so it stays null
     * until setSourceName is called.
     */
    @SerializedName("sourceName")
    private String sourceName;

    public RelayOutputItem(OutputItem outputItem) {
        index = outputItem.getIndex();
        value = outputItem.getValue();
        isError = outputItem.isError();
        // Stores the plain timestamp of getTimeCreated() rather than the time object, so the
        // serialized form holds a number.
        timestampCreated = outputItem.getTimeCreated().getTimestamp();
    }

    public long getIndex() {
        return index;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String name) {
        sourceName = name;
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
