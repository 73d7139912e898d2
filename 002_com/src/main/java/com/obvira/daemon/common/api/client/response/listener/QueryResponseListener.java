/*
 * Passes a query and its response to the registered callbacks in the order getCallbacks yields
 * them. An exception from one callback stops the rest.
 */
package com.obvira.daemon.common.api.client.response.listener;

import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.common.listener.Listener;

public class QueryResponseListener extends Listener<IQueryResponseListenerCallback>
{
	public void invoke(ApiQuery query, QueryResponse response)
	{
		getCallbacks().forEach((callback) -> {
			callback.invoke(query, response);
		});
	}
}
