/*
 * Keeps shared StatusHandshake objects in a static SingletonList. get hands handle a match test on
 * sessions and a factory that builds a new handshake for the given session.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake;

import com.obvira.daemon.common.singleton.SingletonList;
import com.obvira.daemon.infrastructure.node.self.status.handshake.session.StatusHandshakeSession;

public class StatusHandshakes {
  private static final SingletonList<StatusHandshake> handshakes = new SingletonList<>() {
    @Override
    public boolean compare(StatusHandshake initialItem, StatusHandshake itemToCheck) {
      // StatusHandshake defines no equals, so items here are compared by identity.
      return initialItem.equals(itemToCheck);
    }
  };

  public static StatusHandshake get(StatusHandshakeSession session) {
    return StatusHandshakes.handshakes.handle(
            handshake -> handshake.getSession()
                    .compareTo(session) == 0,
            () -> new StatusHandshake(session)
    );
  }

}
