package com.obvira.daemon.common.relay.channel.broadcast;

import com.obvira.daemon.common.relay.payload.RelayPayload;

/**
 * The bound limits broadcasts to relay payloads of any message type.
 */
public interface IBroadcaster<T extends RelayPayload<?>> {

    /**
     * Broadcasts a message.
     *
     * @param payload The payload to send.
     * @throws Exception Thrown when a message could not be broadcast.
     */
    void broadcast(T payload) throws Exception;
}
