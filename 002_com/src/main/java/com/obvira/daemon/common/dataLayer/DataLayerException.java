/*
 * Unchecked exception that carries only a message, for data layer errors.
 */
package com.obvira.daemon.common.dataLayer;

public class DataLayerException extends RuntimeException {
  public DataLayerException(String message) {
    super(message);
  }
}
