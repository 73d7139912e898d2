/*
 * Unchecked node-level error, a subtype of InfrastructureException carrying only a message.
 */
package com.obvira.daemon.infrastructure.node;

import com.obvira.daemon.infrastructure.InfrastructureException;

public class NodeException extends InfrastructureException {
  public NodeException(String message) {
    super(message);
  }
}
