package com.obvira.daemon.platform.windows;

/**
 * Checked exception that carries a bridge error message.
 */
public class WindowsBridgeException extends Exception {

    /**
     * Instantiates a new {@code WindowsBridgeException} object with the message specified.
     *
     * @param message The message for this exception.
     */
    public WindowsBridgeException(String message) {
        super(message);
    }

}
