/*
 * HTTP request methods the code can tell apart.
 */
package com.obvira.daemon.common.enums.network.http;

public enum Methods {
  get,
  post,
  put,
  delete
}
