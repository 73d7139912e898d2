/*
 * Signals a missing handshake session; handlers of its session-exception parent also catch it.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake.session;

public class StatusHandshakeSessionNotFoundException extends StatusHandshakeSessionException {
    public StatusHandshakeSessionNotFoundException(String message) {
        super(message);
    }
}
