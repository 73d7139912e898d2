/*
 * Operating systems the code can tell apart.
 */
package com.obvira.daemon.common.enums;

public enum Os {
  windows,
  linux,
  macos
}
