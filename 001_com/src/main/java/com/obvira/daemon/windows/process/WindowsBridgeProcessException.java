/*
 * Checked exception that the process wrappers throw with the bridge's error message.
 */
package com.obvira.daemon.windows.process;

public class WindowsBridgeProcessException extends Exception {

    public WindowsBridgeProcessException(String errorMessage) {
        super(errorMessage);
    }

}
