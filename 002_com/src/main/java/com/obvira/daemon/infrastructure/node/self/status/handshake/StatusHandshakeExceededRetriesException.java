/*
 * Thrown once failed attempts pass maxRetries; also catchable as StatusHandshakeException or
 * NodeStatusException.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake;

public class StatusHandshakeExceededRetriesException extends StatusHandshakeException {
  public StatusHandshakeExceededRetriesException(String message) {
    super(message);
  }
}
