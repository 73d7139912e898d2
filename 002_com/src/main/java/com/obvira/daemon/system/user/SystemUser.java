/*
 * Pairs an account name with a platform handle that carries out password, permission,
 * home-directory and deletion changes. It also keeps a password in memory, set separately from the
 * account, and on Linux looks up the numeric user id through the id command.
 */
package com.obvira.daemon.system.user;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.SystemUtils;

public class SystemUser
{
	private final String name;

	private final ISystemUser api;

	/**
	 * Held only in this object; setting it does not change the account's password.
	 */
	private String storedPassword;

	public SystemUser(String name, ISystemUser api)
	{
		this.name = name;
		this.api = api;
	}

	public String getName()
	{
		return this.name;
	}

	public void setPassword(String password) throws Exception
	{
		this.api.setPassword(password);
	}

	public void assignFileSystemFilePermission(File file) throws Exception
	{
		this.api.assignFileSystemFilePermission(file);
	}

	public void setHomeDirectory(File directory) throws Exception
	{
		this.api.setHomeDirectory(directory);
	}

	public String getStoredPassword()
	{
		return this.storedPassword;
	}

	public boolean hasStoredPassword()
	{
		return this.storedPassword != null;
	}

	public void setStoredPassword(String password)
	{
		this.storedPassword = password;
	}

	public void delete() throws Exception
	{
		this.api.delete();
	}

	public String getUuid() throws Exception
	{
		if (SystemUtils.IS_OS_LINUX) {
			Process process = new ProcessBuilder("id", "-u", "--", this.getName()).start();
			String uuid;

			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
				uuid = reader.readLine();

				// The rest of the output is read to the end before waiting, so the child process
				// is not left blocked on a full pipe.
				while (reader.readLine() != null) {
					// drain remaining output
				}
			}

			// A nonzero exit, such as for an unknown name, or empty output makes the call fail.
			if (process.waitFor() != 0 || uuid == null) {
				throw new SystemUserException("Could not fetch user uuid");
			}

			return uuid;
		}

		// Other systems get null rather than an error.
		return null;
	}
}
