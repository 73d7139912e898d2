/*
 * Unchecked exception that carries only a message string, so callers need not declare it.
 */
package com.obvira.daemon.relay;

public class ChannelException extends RuntimeException {

    public ChannelException(String message) {
        super(message);
    }

}
