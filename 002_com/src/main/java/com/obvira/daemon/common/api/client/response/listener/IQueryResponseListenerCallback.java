/*
 * Callback contract that takes an API query together with the response returned for it.
 */
package com.obvira.daemon.common.api.client.response.listener;

import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;

public interface IQueryResponseListenerCallback
{
	public void invoke(ApiQuery query, QueryResponse response);
}
