/*
 * One line of child output with an error flag; listenForOutput builds every item with the flag set
 * to false.
 */
package com.obvira.daemon.windows.process.childProcess;

public class WindowsBridgeOutputItem {

    private String value;

    private boolean isError;

    public WindowsBridgeOutputItem(String value, boolean isError) {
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
