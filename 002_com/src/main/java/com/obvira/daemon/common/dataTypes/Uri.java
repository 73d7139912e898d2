/*
 * Wraps a string as a Uri without parsing or validating it; toString returns the string unchanged.
 */
package com.obvira.daemon.common.dataTypes;

public class Uri {

  private final String uri;

  public Uri(String uri) {
    this.uri = uri;
  }

  @Override
  public String toString() {
    return this.uri;
  }

  public static Uri fromString(String uri) {
    return new Uri(uri);
  }

}
