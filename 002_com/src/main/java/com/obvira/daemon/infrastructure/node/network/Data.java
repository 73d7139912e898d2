/*
 * Package-private holder for a node's connection details as parsed from the API by Network.
 */
package com.obvira.daemon.infrastructure.node.network;

import java.net.Inet4Address;

class Data {
  public boolean isSecure;
  public Inet4Address ip;
  public int port;
}
