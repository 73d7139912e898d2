/*
 * Checked exception carrying a bridge error message for failed process operations.
 */
package com.obvira.daemon.platform.windows.process;

public class WindowsBridgeProcessException extends Exception {
    public WindowsBridgeProcessException(String errorMessage) {
        super(errorMessage);
    }
}
