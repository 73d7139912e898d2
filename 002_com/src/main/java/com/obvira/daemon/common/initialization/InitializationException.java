/*
 * Unchecked exception that carries only a message, for initialization errors.
 */
package com.obvira.daemon.common.initialization;

public class InitializationException extends RuntimeException {
  public InitializationException(String message) {
    super(message);
  }
}
