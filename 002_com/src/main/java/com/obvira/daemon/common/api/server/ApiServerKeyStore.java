package com.obvira.daemon.common.api.server;

import java.io.File;

/**
 * Key store file and password a server hands to Spark's secure() to serve HTTPS.
 */
public class ApiServerKeyStore
{
	private final File file;
	private final String password;

	public ApiServerKeyStore(File file, String password)
	{
		this.file = file;
		this.password = password;
	}

	public File getFile()
	{
		return file;
	}

	public String getPassword()
	{
		return password;
	}
}
