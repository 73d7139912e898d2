/*
 * Checked exception thrown by child process operations, carrying the bridge's error message.
 */
package com.obvira.daemon.windows.process.childProcess;

public class WindowsBridgeChildProcessException extends Exception {

    public WindowsBridgeChildProcessException(String errorMessage) {
        super(errorMessage);
    }

}
