/*
 * Client broadcaster contract that narrows the common IBroadcaster to relay payloads of any
 * content type.
 */
package com.obvira.daemon.relay.client.channel.broadcast;

import com.obvira.daemon.common.relay.payload.RelayPayload;

public interface IBroadcaster extends com.obvira.daemon.common.relay.channel.broadcast.IBroadcaster<RelayPayload<?>>
{
    void broadcast(RelayPayload<?> message) throws Exception;
}
