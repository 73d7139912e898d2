/*
 * Base exception for handshake session failures: a StatusHandshakeException that carries only a
 * message, so handlers of the parent also catch it.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake.session;

import com.obvira.daemon.infrastructure.node.self.status.handshake.StatusHandshakeException;

public class StatusHandshakeSessionException extends StatusHandshakeException {
    public StatusHandshakeSessionException(String message) {
        super(message);
    }
}
