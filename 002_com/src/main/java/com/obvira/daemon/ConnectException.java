package com.obvira.daemon;

/**
 * Unchecked; thrown when the control panel can not be reached or refuses a connection step.
 */
public class ConnectException extends RuntimeException
{
    public ConnectException(String message)
    {
        super(message);
    }
}
