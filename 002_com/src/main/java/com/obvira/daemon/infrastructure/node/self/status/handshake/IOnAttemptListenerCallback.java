/*
 * Callback given the handshake and its count of failed sends before each send.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake;

@FunctionalInterface
public interface IOnAttemptListenerCallback {
  void invoke(StatusHandshake handshake, int attempt);
}
