/*
 * Passes a completion event to each registered callback in getCallbacks order. A throwing callback
 * stops the rest.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake;

import com.obvira.daemon.common.listener.Listener;

public class CompleteListener extends Listener<IOnCompleteListenerCallback> {
  public void invoke(StatusHandshake handshake) {
    for (IOnCompleteListenerCallback callback : this.getCallbacks()) {
      callback.invoke(handshake);
    }
  }

}
