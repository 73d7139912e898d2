/*
 * Pairs one output string with a flag marking error output; both fields are set only by the
 * constructor and have no setters.
 */
package com.obvira.daemon.platform.windows.process.childProcess.io;

public class OutputItem {

	private String value;
	private boolean isError;

	public OutputItem(String value, boolean isError) {
		this.value = value;
		this.isError = isError;
	}

	public String getValue() {
		return value;
	}

	public boolean isError() {
		return isError;
	}
}
