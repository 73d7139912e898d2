/*
 * Unchecked error that Config.setDefaultFile throws when the chosen file is not on disk.
 */
package com.obvira.daemon.common.config;

public class ConfigFileNotFoundException extends RuntimeException {
  public ConfigFileNotFoundException(String message) {
    super(message);
  }
}
