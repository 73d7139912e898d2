/*
 * Callback given the handshake once complete has removed its session.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake;

@FunctionalInterface
public interface IOnCompleteListenerCallback {
  void invoke(StatusHandshake handshake);
}
