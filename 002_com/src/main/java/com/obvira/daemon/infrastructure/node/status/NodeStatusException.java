/*
 * Base node status error, a NodeException carrying only a message; NodeNotOnlineException extends
 * it.
 */
package com.obvira.daemon.infrastructure.node.status;

import com.obvira.daemon.infrastructure.node.NodeException;

public class NodeStatusException extends NodeException {
    public NodeStatusException(String message) {
        super(message);
    }
}
