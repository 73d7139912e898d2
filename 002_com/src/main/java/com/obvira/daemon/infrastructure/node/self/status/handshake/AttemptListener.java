/*
 * Passes an attempt event to each registered callback in getCallbacks order. A throwing callback
 * stops the rest.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake;

import com.obvira.daemon.common.listener.Listener;

public class AttemptListener extends Listener<IOnAttemptListenerCallback> {
  public void invoke(StatusHandshake handshake, int attempt) {
    for (IOnAttemptListenerCallback callback : this.getCallbacks()) {
      callback.invoke(handshake, attempt);
    }
  }

}
