/*
 * Adds a default error handler, typed to this package's QueryResponse, to the library's per-query
 * handler manager. The two registerHandler overrides only delegate to the parent.
 */
package com.obvira.daemon.common.api.client.response;

import com.zensarix.restapi.client.ApiQuery;
import com.zensarix.restapi.client.ApiQueryException;
import com.zensarix.restapi.client.response.IQueryResponseErrorHandlerCallback;
import com.zensarix.restapi.client.response.QueryResponseErrorHandler;

public class QueryResponseErrorHandlerManager extends com.zensarix.restapi.client.response.QueryResponseErrorHandlerManager<QueryResponse>
{
	public QueryResponseErrorHandlerManager(ApiQuery query)
	{
		super(query);
	}

	/**
	 * Delegates unchanged to the parent so that callers see the overload typed to this package's
	 * QueryResponse.
	 */
	@Override
	public void registerHandler(IQueryResponseErrorHandlerCallback<QueryResponse> onErrorCallback)
	{
		super.registerHandler(onErrorCallback);
	}

	@Override
	public void registerHandler(QueryResponseErrorHandler<QueryResponse> abstractQueryResponseErrorHandler)
	{
		super.registerHandler(abstractQueryResponseErrorHandler);
	}

	@Override
	protected void registerDefault()
	{
		// Successful responses pass. Error responses throw ApiQueryException carrying the error
		// status, or a generic message when the response carries no error status.
		registerHandler((response) -> {
			if (!response.isError())
				return;

			// Each check in the chain guards the next one. For example, a body of {"error":"x"}
			// fails the isJsonObject test and throws the generic message instead of failing while
			// reading the status.
			throw new ApiQueryException(response.getJsonObject() != null && response.getJsonObject().has("error") && response.getJsonObject().get("error").isJsonObject() && response.getJsonObject().getAsJsonObject("error").has("status") ? response.getJsonObject().get("error").getAsJsonObject().get("status").getAsString() : "Could not complete request");
		});
	}
}
