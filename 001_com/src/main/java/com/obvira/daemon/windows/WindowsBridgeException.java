/*
 * Checked exception holding a bridge error message; sendInput throws it when the bridge reports an
 * error.
 */
package com.obvira.daemon.windows;

public class WindowsBridgeException extends Exception {

    public WindowsBridgeException(String errorMessage) {
        super(errorMessage);
    }

}
