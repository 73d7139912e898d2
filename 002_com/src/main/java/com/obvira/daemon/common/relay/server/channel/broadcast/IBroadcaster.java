/*
 * Fixes the generic broadcaster contract to relay payloads of any content type.
 */
package com.obvira.daemon.common.relay.server.channel.broadcast;

import com.obvira.daemon.common.relay.payload.RelayPayload;

public interface IBroadcaster extends com.obvira.daemon.common.relay.channel.broadcast.IBroadcaster<RelayPayload<?>>
{

}
