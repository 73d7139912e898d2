/*
 * Passes a handshake error and its throwable to each callback in getCallbacks order. A throwing
 * callback stops the rest.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake;

import com.obvira.daemon.common.listener.Listener;

public class ErrorListener extends Listener<IOnErrorListenerCallback> {
  public void invoke(StatusHandshake handshake, Throwable throwable) {
    for (IOnErrorListenerCallback callback : this.getCallbacks()) {
      callback.invoke(handshake, throwable);
    }
  }

}
