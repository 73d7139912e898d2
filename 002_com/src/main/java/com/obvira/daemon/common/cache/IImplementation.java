/*
 * Common interface of CachedList and CachedValue for asking whether data is held and for
 * discarding it.
 */
package com.obvira.daemon.common.cache;

public interface IImplementation {
  boolean isCached();
  void clear();
}
