/*
 * Logs each API client response through the shared ApiClient response hook. The log line holds the
 * method, address, status code and body. listen may succeed only once, tracked by a static flag.
 */
package com.obvira.daemon.common.api.client.response.logger;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.google.gson.Gson;

import java.text.MessageFormat;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryResponseLogger
{
	public final static Logger logger = LoggerFactory.getLogger(QueryResponseLogger.class);
	
	private static boolean isListening = false;
	
	/**
	 * A second call throws QueryResponseLoggerAlreadyListening rather than registering a duplicate
	 * hook that would log every response twice.
	 */
	public static void listen()
	{
		if (isListening())
		{
			throw new QueryResponseLoggerAlreadyListening("Logger already listening");
		}
		
		// Failures inside log are caught and logged as a stack trace, so they never propagate out
		// of the response callback.
		ApiClient.onResponse((query, response) -> {
			try
			{
				log(query, response);
			}
			catch (Exception e)
			{
				logger.error(ExceptionUtils.getStackTrace(e));
			}
		});

		// The flag is set only after the hook is registered.
		setIsListening(true);
	}

	public static void log(ApiQuery query, QueryResponse response) throws Exception
	{
		Gson gson = new Gson();
		String body = response.getRaw();
		// JSON bodies are re-serialized through Gson into compact form. Anything else is logged as
		// the raw text.
		if (response.isJson())
		body = gson.toJson(response.getJsonObject());

		logger.info(MessageFormat.format("API client {0} request {1} returned response with status code {2} and body {3}", query.getMethod().toString(), query.getAddress(), response.getStatusCode(), body));
	}

	public static boolean isListening()
	{
		return isListening;
	}

	private static void setIsListening(boolean isListening)
	{
		QueryResponseLogger.isListening = isListening;
	}
}
