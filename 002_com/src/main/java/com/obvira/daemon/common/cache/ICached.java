/*
 * Contract for objects that refresh cached state on request; ConfigFile implements it by
 * re-reading its properties.
 */
package com.obvira.daemon.common.cache;

public interface ICached {
  void clearCache() throws Exception;
}
