/*
 * Signals an error reported by the Windows bridge, carrying its message.
 */
package com.obvira.daemon.system.user.windows;

import com.obvira.daemon.system.user.SystemUserException;

public class WindowsSystemUserException extends SystemUserException
{
	public WindowsSystemUserException(String message)
	{
		super(message);
	}
}
