/*
 * Node status error for a node that is not online, carrying only a message.
 */
package com.obvira.daemon.infrastructure.node.status;

public class NodeNotOnlineException extends NodeStatusException {
    public NodeNotOnlineException(String message) {
        super(message);
    }
}
