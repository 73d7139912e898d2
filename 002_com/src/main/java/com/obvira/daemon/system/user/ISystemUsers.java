/*
 * Platform lookup, existence check and creation of accounts by name.
 */
package com.obvira.daemon.system.user;

public interface ISystemUsers
{
	boolean exists(String name) throws Exception;

	ISystemUser create(String name, String password) throws Exception;

	ISystemUser get(String name);
}
