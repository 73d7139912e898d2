/*
 * A checked exception that only carries a message, passed to Exception.
 */
package com.obvira.daemon.platform.windows.bridge;

public class WindowsBridgeException extends Exception {

    public WindowsBridgeException(String message)
    {
        // Call the super method
        super(message);
    }

}
