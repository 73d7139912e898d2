/*
 * Empty class with only a no-argument constructor and no state.
 */
package com.obvira.daemon.infrastructure;

public class Infrastructure {

  public Infrastructure() {
  }

}
