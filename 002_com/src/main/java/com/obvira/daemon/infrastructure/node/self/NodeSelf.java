/*
 * The local daemon's node, built from another Node by copying only its id. It therefore gets its
 * own Network and cache, and it hands out a new Status object on each call.
 */
package com.obvira.daemon.infrastructure.node.self;

import com.obvira.daemon.infrastructure.node.Node;
import com.obvira.daemon.infrastructure.node.self.status.Status;

public class NodeSelf extends Node {
  public NodeSelf(Node node)
      throws Exception {
    super(node.getId());
  }

  public Status getStatus() {
    return new Status(this);
  }
}
