/*
 * Exposes a node's security setting, IPv4 address and port. All three are loaded in one API
 * request on first access and the cached result is reused afterwards. Any getter can therefore
 * throw on the first call.
 */
package com.obvira.daemon.infrastructure.node.network;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.infrastructure.node.Node;
import com.google.gson.JsonObject;

import java.net.Inet4Address;

public class Network {
  private Node node;
  private Data data;

  public Network(Node node) {
    this.node = node;
  }

  public boolean isSecure()
      throws Exception {
    return this.getData().isSecure;
  }

  public Inet4Address getIp()
      throws Exception {
    return this.getData().ip;
  }

  public int getPort()
      throws Exception {
    return this.getData().port;
  }

  /**
   * The request is keyed by the node id. data stays null until every field has parsed, so a failed
   * load is retried on the next getter call.
   */
  private Data getData()
      throws Exception {
    if (this.data == null) {
      ApiQuery query =
              ApiClient.createQuery("infrastructure/node/daemon/" + this.node.getId());
      JsonObject result = query.get()
              .getJsonObject()
              .get("response")
              .getAsJsonObject();

      Data data = new Data();
      data.isSecure = result.get("isSecure").getAsBoolean();
      // InetAddress.getByName may resolve a host name. A value that resolves to an IPv6 address
      // fails the cast with ClassCastException.
      data.ip = (Inet4Address) Inet4Address.getByName(result.get("ip").getAsString());
      data.port = result.get("port").getAsInt();

      this.data = data;
    }

    return this.data;
  }

}
