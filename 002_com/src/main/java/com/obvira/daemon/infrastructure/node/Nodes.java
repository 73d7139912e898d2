/*
 * Looks up nodes. The local daemon's own node is fetched once from the API and cached in a static
 * field. get builds a fresh Node for any id without contacting the API.
 */
package com.obvira.daemon.infrastructure.node;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.infrastructure.node.self.NodeSelf;

public class Nodes {
  private static NodeSelf self;

  public static NodeSelf getSelf()
      throws Exception {
    // Only the first call makes a request; later calls reuse the cached node.
    if (self == null) {
      ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/self");
      // Reads response.id from the JSON body. If either field is missing, this throws instead of
      // producing a null id.
      String id = query.get()
              .getJsonObject()
              .get("response")
              .getAsJsonObject()
              .get("id")
              .getAsString();

      self = new NodeSelf(Nodes.get(id));
    }

    return self;
  }

  public static Node get(String id) {
    return new Node(id);
  }

}
