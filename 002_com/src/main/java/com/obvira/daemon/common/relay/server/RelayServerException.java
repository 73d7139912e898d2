/*
 * Unchecked exception carrying a message about a relay server failure.
 */
package com.obvira.daemon.common.relay.server;

public class RelayServerException extends RuntimeException {

    public RelayServerException(String message) {
        super(message);
    }
}
