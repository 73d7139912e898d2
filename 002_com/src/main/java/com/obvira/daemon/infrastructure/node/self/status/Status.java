/*
 * Entry point for reporting the local node's online state. update sends a single status query with
 * no retry. createHandshake wraps either a session from StatusHandshakeSessions.create or a
 * session the caller already holds in a StatusHandshake, which the caller must then initiate.
 */
package com.obvira.daemon.infrastructure.node.self.status;

import com.obvira.daemon.infrastructure.node.self.NodeSelf;
import com.obvira.daemon.infrastructure.node.self.status.handshake.StatusHandshake;
import com.obvira.daemon.infrastructure.node.self.status.handshake.session.StatusHandshakeSession;
import com.obvira.daemon.infrastructure.node.self.status.handshake.session.StatusHandshakeSessions;

public class Status {

  public Status(NodeSelf node) {
  }

  public void update(boolean isOnline)
      throws Exception {
    StatusUpdateQuery query = StatusUpdateQuery.create(isOnline);

    query.send();
  }

  public StatusHandshake createHandshake(boolean isOnline) {
    StatusHandshakeSession session = StatusHandshakeSessions.create(isOnline);

    return StatusHandshake.create(session);
  }

  public StatusHandshake createHandshake(StatusHandshakeSession session) {
    return StatusHandshake.create(session);
  }
}
