package com.obvira.daemon.platform.windows.bridge.result;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

/**
 * Handle to a native result by index. It holds no value, so every getter calls the bridge, which
 * loads the DLL on first use.
 */
public class WindowsBridgeResult {
    private long index;

    public WindowsBridgeResult(long index) {
        // Set the class properties
        this.index = index;
    }

    // Get the index
    public long getIndex() {
        return this.index;
    }

    // Delete the result
    public void delete() {
        // Check if the result exists
        if (WindowsBridgeResults.exists(this.getIndex())) {
            // Delete the result
            WindowsBridge.getInstance().deleteResult(this.getIndex());
        }
    }

    // Determine if the result was an error
    public boolean isError() {
        // Unlike delete, the getters do not check resultExists first.
        return WindowsBridge.getInstance().resultIsError(this.getIndex());
    }

    // Get the error message
    public String getErrorMessage() {
        return WindowsBridge.getInstance().getResultErrorMessage(this.getIndex());
    }

    // Get the result value as a string
    public String getResultValueAsString() {
        return WindowsBridge.getInstance().getResultValueAsString(this.getIndex());
    }

    // Get the result value as json
    public JsonElement getResultValueAsJson() {
        // Gson throws if the native text is not valid JSON.
        return new JsonParser().parse(WindowsBridge.getInstance().getResultValueAsJson(this.getIndex()));
    }

    // Get the result value as a boolean
    public boolean getResultValueAsBoolean() {
        return WindowsBridge.getInstance().getResultValueAsBoolean(this.getIndex());
    }

    // Get the result value as an integer
    public int getResultValueAsInteger() {
        return WindowsBridge.getInstance().getResultValueAsInteger(this.getIndex());
    }

    // Get the result value as a long
    public long getResultValueAsLong() {
        return WindowsBridge.getInstance().getResultValueAsLong(this.getIndex());
    }

    // Get the result value as a double
    public double getResultValueAsDouble() {
        return WindowsBridge.getInstance().getResultValueAsDouble(this.getIndex());
    }

    // Get the result value as a list
    public List<String> getResultValueAsList() {
        // split drops trailing empty entries, and Arrays.asList gives a fixed-size list, so
        // "a,,b," yields [a, "", b].
        return Arrays.asList(this.getResultValueAsString().split(","));
    }

}
