/*
 * Unchecked relay client failure carrying only a message, so callers need not declare it.
 */
package com.obvira.daemon.relay.client;

public class RelayClientException extends RuntimeException
{
    public RelayClientException(String message)
    {
        super(message);
    }
}
