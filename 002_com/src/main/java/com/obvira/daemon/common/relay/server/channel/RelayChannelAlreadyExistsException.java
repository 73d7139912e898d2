package com.obvira.daemon.common.relay.server.channel;

/**
 * The channel with the same name already exists on the relay server.
 */
public class RelayChannelAlreadyExistsException extends RelayChannelException {

    /**
     * Extends RelayChannelException, so catching that also catches this.
     */
    public RelayChannelAlreadyExistsException(String message) {
        super(message);
    }
}
