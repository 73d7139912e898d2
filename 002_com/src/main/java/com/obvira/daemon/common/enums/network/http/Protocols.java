/*
 * URL schemes for HTTP connections: plain or TLS.
 */
package com.obvira.daemon.common.enums.network.http;

public enum Protocols {
  http,
  https
}
