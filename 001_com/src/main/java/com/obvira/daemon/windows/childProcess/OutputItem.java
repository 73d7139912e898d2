/*
 * Holds one piece of child process output and whether it is error output; ChildProcess creates
 * every item with the flag set to false.
 */
package com.obvira.daemon.windows.childProcess;

public class OutputItem {
    private String value;
    private boolean isError;

    public OutputItem(String value, boolean isError) {
        this.value = value;
        this.isError = isError;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isError() {
        return this.isError;
    }
}
