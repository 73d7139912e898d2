/*
 * Platform operations on one operating system account: its name, password, file permissions for
 * one file or many, home directory and deletion.
 */
package com.obvira.daemon.system.user;

import java.io.File;
import java.util.List;

public interface ISystemUser
{
	String getName();

	void setPassword(String password) throws Exception;

	void assignFileSystemFilePermission(File file) throws Exception;

	void assignFileSystemFilePermission(List<File> files) throws Exception;

	void setHomeDirectory(File directory) throws Exception;

	void delete() throws Exception;

	static boolean exists(String name) throws Exception
	{
		return false;
	}

	static void create(String name, String password) throws Exception
	{}
}
