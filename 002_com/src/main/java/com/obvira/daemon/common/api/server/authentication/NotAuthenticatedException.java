/*
 * Checked exception that carries only a message string to its caller.
 */
package com.obvira.daemon.common.api.server.authentication;

public class NotAuthenticatedException extends Exception {

    public NotAuthenticatedException(String message) {
        super(message);
    }

}
