/*
 * Signals that a session id is already registered as a relay client.
 */
package com.obvira.daemon.common.relay.server.client;

public class RelayClientAlreadyExistsException extends RelayClientException
{

    public RelayClientAlreadyExistsException(String message)
    {
        super(message);
    }

}
