package com.obvira.daemon.common.api.server;

/**
 * Error raised by the server itself; the optional code is written into the JSON error body.
 */
public class ApiServerException extends Exception
{
	private String code;

	public ApiServerException(String message)
	{
		super(message);
	}

	public ApiServerException(String message, String code)
	{
		super(message);
		this.code = code;
	}

	public boolean hasCode()
	{
		return code != null;
	}

	public String getCode()
	{
		return code;
	}
}
