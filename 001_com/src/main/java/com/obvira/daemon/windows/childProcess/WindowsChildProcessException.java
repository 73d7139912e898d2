/*
 * Checked exception for failed child process operations, carrying the bridge's error message.
 */
package com.obvira.daemon.windows.childProcess;

public class WindowsChildProcessException extends Exception {
    public WindowsChildProcessException(String message) {
        super(message);
    }
}
