/*
 * Unchecked exception that QueryResponseLogger.listen throws when it is already listening.
 */
package com.obvira.daemon.common.api.client.response.logger;

public class QueryResponseLoggerAlreadyListening extends RuntimeException
{
	public QueryResponseLoggerAlreadyListening(String s)
	{
		super(s);
	}
}
