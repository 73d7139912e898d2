/*
 * One piece of child process output paired with an error flag; the output listener always sets the
 * flag to false.
 */
package com.obvira.daemon.windows.childProcess;

public class WindowsOutputItem {
    private String value;
    private boolean isError;

    public WindowsOutputItem(String value, boolean isError) {
        this.value = value;
        this.isError = isError;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isError() {
        return isError;
    }
}
