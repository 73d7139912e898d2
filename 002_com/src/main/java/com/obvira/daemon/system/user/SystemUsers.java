/*
 * Static helpers that pick a Linux or Windows account backend, building a new one on each call,
 * and wrap accounts by name.
 */
package com.obvira.daemon.system.user;

import com.obvira.daemon.platform.linux.system.user.LinuxSystemUsers;
import com.obvira.daemon.system.user.platform.windows.WindowsSystemUsers;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.SystemUtils;

public class SystemUsers
{
	public static SystemUser get(String name)
	{
		return new SystemUser(name, getApi().get(name));
	}

	public static boolean exists(String name) throws Exception
	{
		return getApi().exists(name);
	}

	public static SystemUser create(String name, String password) throws Exception
	{
		try {
			// Creating a name that already exists fails before the backend is asked.
			if (exists(name)) {
				throw new SystemUserException("System user " + name + " already exists");
			}

			getApi().create(name, password);

			return get(name);
		} catch (InvocationTargetException e) {
			throw new Exception(e.getCause());
		}
	}

	private static ISystemUsers getApi()
	{
		return (SystemUtils.IS_OS_LINUX) ? new LinuxSystemUsers() : new WindowsSystemUsers();
	}
}
