/*
 * Unchecked subclass of InitializationException that carries only a message.
 */
package com.obvira.daemon.initialization;

public class NotInitializedException extends InitializationException {
    public NotInitializedException(String message) {
        super(message);
    }
}
