/*
 * Unchecked base exception for initialization failures, carrying only a message.
 */
package com.obvira.daemon.initialization;

public class InitializationException extends RuntimeException {
    public InitializationException(String message) {
        super(message);
    }
}
