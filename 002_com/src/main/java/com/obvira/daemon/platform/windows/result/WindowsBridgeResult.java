/*
 * Handle on a result that the WindowsBridge singleton stores under a numeric index. Every accessor
 * reads through the bridge by that index, converting the stored value to a string, JSON, number,
 * boolean or list. Callers wrap an index returned by a bridge call, check isError, read the value
 * and then delete it.
 */
package com.obvira.daemon.platform.windows.result;

import com.obvira.daemon.platform.windows.WindowsBridge;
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
	 * Calls deleteResult only when WindowsBridgeResults.exists reports the index as present, so an
	 * index the bridge no longer holds is not passed to it.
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

	public JsonElement getResultValueAsJson() {
		// Gson parses the JSON text the bridge returns into a tree.
		return (new JsonParser()).parse(WindowsBridge.getInstance().getResultValueAsJson(getIndex()));
	}

	public boolean getResultValueAsBoolean()	{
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
	 * Splits the string value on commas, so "4012,4020" gives ["4012", "4020"]; Arrays.asList
	 * returns a fixed-size list, so add and remove throw.
	 */
	public List<String> getResultValueAsList()
	{
		return Arrays.asList(getResultValueAsString().split(","));
	}
}
