/*
 * Base for handshake failures, placed under NodeStatusException so handlers for node status errors
 * also catch it.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake;

import com.obvira.daemon.infrastructure.node.status.NodeStatusException;

public class StatusHandshakeException extends NodeStatusException {
  public StatusHandshakeException(String message) {
    super(message);
  }

}
