/*
 * Flat, Gson-serializable copy of a terminal output item for relay responses, with the JSON key of
 * each field fixed by @SerializedName.
 */
package com.obvira.daemon.relay.server.objects.response.process.childProcess.io;

import com.google.gson.annotations.SerializedName;

public class OutputItem
{
    @SerializedName("index")
    private long index;

    @SerializedName("value")
    private String value;

    @SerializedName("isError")
    private boolean isError;

    @SerializedName("timestampCreated")
    private long timestampCreated;

    public OutputItem ( com.obvira.daemon.process.childProcess.terminal.io.OutputItem outputItem )
    {
        this.index = outputItem.getIndex();
        this.value = outputItem.getValue();
        this.isError = outputItem.isError();
        // The creation time is stored as the long from getTimestamp rather than as the time
        // object, so the JSON holds a plain number.
        this.timestampCreated = outputItem.getTimeCreated().getTimestamp();
    }

    public long getIndex ()
    {
        return index;
    }

    public String getValue ()
    {
        return value;
    }

    public boolean isError ()
    {
        return isError;
    }

    public long getTimestampCreated ()
    {
        return timestampCreated;
    }
}
