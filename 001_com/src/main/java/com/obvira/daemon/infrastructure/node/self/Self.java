/*
 * Represents the daemon's own node, built from a Node by copying only its id. getStatus returns a
 * new Status on each call.
 */
package com.obvira.daemon.infrastructure.node.self;

import com.obvira.daemon.infrastructure.node.Node;

public class Self extends Node {

	public Self(Node node) throws Exception {
		super(node.getId());
	}

	public Status getStatus() {
		return new Status(this);
	}

}
