/*
 * Unchecked error that ConfigFile throws when a requested key is absent from its loaded
 * properties.
 */
package com.obvira.daemon.common.config;

public class ConfigException extends RuntimeException {
  public ConfigException(String message) {
    super(message);
  }
}
