/*
 * Identifies a node by id and gives it a Network that loads the node's address details on demand.
 * The Network is created once per Node, in the constructor.
 */
package com.obvira.daemon.infrastructure.node;

import com.obvira.daemon.infrastructure.node.network.Network;

public class Node {
  private String id;
  private Network network;

  public Node(String id) {
    this.id = id;
    this.network = new Network(this);
  }

  public String getId() {
    return id;
  }

  public Network getNetwork() {
    return network;
  }
}
