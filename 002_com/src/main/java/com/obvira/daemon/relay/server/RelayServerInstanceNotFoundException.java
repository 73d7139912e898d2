package com.obvira.daemon.relay.server;

import com.obvira.daemon.common.relay.server.RelayServerException;

/**
 * No relay server instance has the requested id.
 */
public class RelayServerInstanceNotFoundException extends RelayServerException
{
    public RelayServerInstanceNotFoundException(String message)
    {
        super(message);
    }
}
