/*
 * Reports this daemon's online flag to the API with a PUT carrying isOnline. The node passed to
 * the constructor is not kept.
 */
package com.obvira.daemon.infrastructure.node.self;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;

public class Status {

	public Status(Self node) {

	}

	public void update(boolean isOnline) throws Exception {
		ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/status/isonline");
		query.getParameters().create("isOnline").setValue(isOnline);
		query.put();
	}

}
