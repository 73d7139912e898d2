/*
 * Immutable record of one line of terminal output: its index, its text, whether it came from the
 * error stream, and when it was created. The SerializedName annotations fix the JSON field names
 * Gson uses, and toString returns only the text.
 */
package com.obvira.daemon.process.childProcess.terminal.io;

import com.obvira.daemon.common.time.Time;
import com.google.gson.annotations.SerializedName;

public class OutputItem {

    @SerializedName("index")
    protected final long index;

    @SerializedName("value")
    protected final String value;

    @SerializedName("isError")
    protected final boolean isError;

    @SerializedName("timeCreated")
    protected final Time timeCreated;

    public OutputItem(long index, String value, boolean isError) {
        this.index = index;
        this.value = value;
        this.isError = isError;
        // The timestamp is taken when the item is constructed.
        this.timeCreated = Time.now();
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

    public Time getTimeCreated() {
        return this.timeCreated;
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}
