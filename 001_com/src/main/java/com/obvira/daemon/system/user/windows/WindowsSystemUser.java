/*
 * Windows user identified by name. Every operation makes one WindowsBridge call and wraps its
 * return value with WindowsBridgeResults.get. When the result reports an error, the method throws
 * WindowsSystemUserException with the bridge's message. In all cases the result is released with
 * delete in a finally block, so it is freed whether the method returns or throws. The static
 * exists and create methods act on a bare name.
 */
package com.obvira.daemon.system.user.windows;

import com.obvira.daemon.system.user.ISystemUser;
import com.obvira.daemon.windows.WindowsBridge;
import com.obvira.daemon.windows.result.WindowsBridgeResult;
import com.obvira.daemon.windows.result.WindowsBridgeResults;

import java.io.File;
import java.util.List;

public class WindowsSystemUser implements ISystemUser
{
	private String name;

	public WindowsSystemUser(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	public void delete() throws Exception
	{
		WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().deleteOperatingSystemUser(getName()));

		try
		{
			if (result.isError()) throw new WindowsSystemUserException(result.getErrorMessage());
		}
		finally
		{
			// Runs after the error check, even when that check throws.
			result.delete();
		}
	}

	public void setPassword(String password) throws Exception
	{
		WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().setOperatingSystemUserPassword(getName(), password));

		try
		{
			if (result.isError()) throw new WindowsSystemUserException(result.getErrorMessage());
		}
		finally
		{
			result.delete();
		}
	}

	public void assignFileSystemFilePermission(File directory) throws Exception
	{
		WindowsBridgeResult result = WindowsBridgeResults
				.get(WindowsBridge.getInstance().assignOperatingSystemUserPermissions(getName(), directory.getPath()));

		try
		{
			if (result.isError()) throw new WindowsSystemUserException(result.getErrorMessage());
		}
		finally
		{
			result.delete();
		}
	}

	/**
	 * Stops at the first failure, so earlier files keep their permissions.
	 */
	public void assignFileSystemFilePermission(List<File> files) throws Exception
	{
		for (File file : files) assignFileSystemFilePermission(file);
	}

	public void setHomeDirectory(File directory) throws Exception
	{
		WindowsBridgeResult result = WindowsBridgeResults
				.get(WindowsBridge.getInstance().setOperatingSystemUserHomeDirectory(getName(), directory.getPath()));

		try
		{
			if (result.isError()) throw new WindowsSystemUserException(result.getErrorMessage());
		}
		finally
		{
			result.delete();
		}
	}

	public static boolean exists(String name) throws Exception
	{
		WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().operatingSystemUserExists(name));

		try
		{
			if (result.isError()) throw new WindowsSystemUserException(result.getErrorMessage());

			// The boolean is read before the finally block deletes the result.
			return result.getResultValueAsBoolean();
		}
		finally
		{
			result.delete();
		}
	}

	public static void create(String name, String password) throws Exception
	{
		WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().createOperatingSystemUser(name, password));

		try
		{
			if (result.isError()) throw new WindowsSystemUserException(result.getErrorMessage());
		}
		finally
		{
			result.delete();
		}
	}
}
