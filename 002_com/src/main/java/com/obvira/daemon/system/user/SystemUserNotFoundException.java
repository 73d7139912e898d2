/*
 * Subtype of the account error, catchable on its own or as its parent.
 */
package com.obvira.daemon.system.user;

public class SystemUserNotFoundException extends SystemUserException
{
	public SystemUserNotFoundException(String message)
	{
		super(message);
	}
}
