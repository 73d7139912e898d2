package com.obvira.daemon.network.port;

public class PortDoesNotExistException extends RuntimeException
{
    /**
     * Unchecked exception for a port number that does not exist.
     */
    public PortDoesNotExistException(String message)
    {
        super(message);
    }
}
