/*
 * Base error for relay client failures, carried under the relay server exception type.
 */
package com.obvira.daemon.common.relay.server.client;

import com.obvira.daemon.common.relay.server.RelayServerException;

public class RelayClientException extends RelayServerException
{

    public RelayClientException(String message)
    {
        super(message);
    }

}
