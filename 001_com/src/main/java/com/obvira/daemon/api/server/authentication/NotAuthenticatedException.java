/*
 * Checked exception raised when a request could not be authenticated.
 */
package com.obvira.daemon.api.server.authentication;

public class NotAuthenticatedException extends Exception
{
    public NotAuthenticatedException(String message)
    {
        super(message);
    }
}
