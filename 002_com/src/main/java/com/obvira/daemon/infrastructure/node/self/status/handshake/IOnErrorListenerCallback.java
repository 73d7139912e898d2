/*
 * Callback given the handshake and any throwable raised while sending it.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake;

@FunctionalInterface
public interface IOnErrorListenerCallback {
  void invoke(StatusHandshake handshake, Throwable throwable);
}
