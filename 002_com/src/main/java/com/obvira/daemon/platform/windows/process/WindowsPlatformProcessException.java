/*
 * Checked exception that carries a Windows bridge error message from a process operation.
 */
package com.obvira.daemon.platform.windows.process;

public class WindowsPlatformProcessException extends Exception {

    public WindowsPlatformProcessException(String message) {
        super(message);
    }

}
