/*
 * Checked exception that Authentication.getCurrentToken throws when no token is stored.
 */
package com.obvira.daemon.common.authentication;

public class AuthenticationException extends Exception {

    public AuthenticationException(String message) {
        super(message);
    }
}
