/*
 * Wraps a numeric index that names a result held by the WindowsBridge singleton. Every accessor
 * passes that index to the bridge and returns what the bridge reports, so the object stores only
 * the index and no result data.
 */
package com.obvira.daemon.windows.result;

import com.obvira.daemon.windows.WindowsBridge;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

public class WindowsBridgeResult {
    private long index;

    public WindowsBridgeResult(long index) {
        this.index = index;
    }

    public long getIndex() {
        return index;
    }

    /**
     * Checks WindowsBridgeResults.exists first, so the bridge is asked to delete only an index it
     * still reports; a repeat call sends nothing once the index is gone.
     */
    public void delete() {
        if (WindowsBridgeResults.exists(getIndex())) {
            WindowsBridge.getInstance().deleteResult(getIndex());
        }
    }

    public boolean isError() {
        return WindowsBridge.getInstance().resultIsError(getIndex());
    }

    public String getErrorMessage() {
        return WindowsBridge.getInstance().getResultErrorMessage(getIndex());
    }

    public String getResultValueAsString() {
        return WindowsBridge.getInstance().getResultValueAsString(getIndex());
    }

    public boolean getResultValueAsBoolean() {
        return WindowsBridge.getInstance().getResultValueAsBoolean(getIndex());
    }

    public int getResultValueAsInteger() {
        return WindowsBridge.getInstance().getResultValueAsInteger(getIndex());
    }

    public long getResultValueAsLong() {
        return WindowsBridge.getInstance().getResultValueAsLong(getIndex());
    }

    public double getResultValueAsDouble() {
        return WindowsBridge.getInstance().getResultValueAsDouble(getIndex());
    }

    /**
     * Gson parses the bridge's JSON text, and malformed text throws JsonSyntaxException.
     */
    public JsonElement getResultValueAsJson() {
        return JsonParser.parseString(WindowsBridge.getInstance().getResultValueAsJson(getIndex()));
    }

    /**
     * Splits the string value on commas, so "a,b,c" gives [a, b, c]. Parts are not trimmed, and
     * Arrays.asList returns a fixed-size list that rejects add and remove.
     */
    public List<String> getResultValueAsList() {
        return Arrays.asList(getResultValueAsString().split(","));
    }
}
