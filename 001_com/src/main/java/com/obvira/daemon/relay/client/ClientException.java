/*
 * Unchecked exception that carries only a message string, so callers need not declare it.
 */
package com.obvira.daemon.relay.client;

public class ClientException extends RuntimeException {

    public ClientException(String message) {
        super(message);
    }

}
