/*
 * Unchecked exception thrown when no source covers a requested value name.
 */
package com.obvira.daemon.common.dataLayer;

public class ValueSourceNotFoundException extends RuntimeException {

  public ValueSourceNotFoundException(String message) {
    super(message);
  }

}
