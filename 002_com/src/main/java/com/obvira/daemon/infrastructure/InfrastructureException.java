/*
 * Unchecked base exception for infrastructure errors, carrying only a message, so callers need not
 * declare it.
 */
package com.obvira.daemon.infrastructure;

public class InfrastructureException extends RuntimeException {
  public InfrastructureException(String message) {
    super(message);
  }
}
