/*
 * Unchecked channel error; RelayChannelAlreadyExistsException extends it for duplicate names.
 */
package com.obvira.daemon.common.relay.server.channel;

public class RelayChannelException extends RuntimeException {

    public RelayChannelException(String message) {
        super(message);
    }
}
