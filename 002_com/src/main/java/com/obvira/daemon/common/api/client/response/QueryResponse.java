/*
 * Wraps a raw response body and HTTP status code, and reads the code and status fields of the JSON
 * error object, returning null when the error object lacks that field.
 */
package com.obvira.daemon.common.api.client.response;

import com.zensarix.restapi.client.response.AbstractQueryResponse;

public class QueryResponse extends AbstractQueryResponse
{
	public QueryResponse(String data, int statusCode)
	{
		super(data, statusCode);
	}

	public String getErrorCode()
	{
		if (!getJsonObject().get("error").getAsJsonObject().has("code"))
			return null;
		return getJsonObject().get("error").getAsJsonObject().get("code").getAsString();
	}

	public String getStatus()
	{
		if (!getJsonObject().get("error").getAsJsonObject().has("status"))
			return null;
		return getJsonObject().get("error").getAsJsonObject().get("status").getAsString();
	}
}
