/*
 * Copies one child process output item's index, error flag, text and creation timestamp into a
 * Gson model. The timestamp is a primitive long, so it is never null and is always written.
 */
package com.obvira.daemon.api.server.model.process.childProcess.io.output;

import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.google.gson.annotations.SerializedName;

public class ChildProcessOutputItemModel {

    @SerializedName("index")
    private long    index;

    @SerializedName("isError")
    private boolean isError;

    @SerializedName("value")
    private String  value;

    @SerializedName("timestampCreated")
    private long    timestampCreated;

    public ChildProcessOutputItemModel(final OutputItem outputItem) {
        this.index = outputItem.getIndex();
        this.isError = outputItem.isError();
        this.value = outputItem.getValue();
        this.timestampCreated = outputItem.getTimeCreated().getTimestamp();
    }
}
