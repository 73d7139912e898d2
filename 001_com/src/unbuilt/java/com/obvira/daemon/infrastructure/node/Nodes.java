/*
 * Resolves node objects. getSelf queries the self endpoint once for the daemon's id and keeps the
 * resulting Self in a static field for later calls. get only wraps an id in a new Node and makes
 * no query.
 */
package com.obvira.daemon.infrastructure.node;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.infrastructure.node.self.Self;

public class Nodes {

	private static Self self;

	public static Self getSelf() throws Exception {
		if (self == null) {
			ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/self");

	        String id = query.get().getJsonObject().get("response").getAsJsonObject().get("id").getAsString();

	        self = new Self(get(id));
		}

		return self;
	}

	public static Node get(String id) {
		return new Node(id);
	}

}
