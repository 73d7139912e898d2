/*
 * Exception type that the Windows user classes throw with the error message reported by a bridge
 * result.
 */
package com.obvira.daemon.system.user.platform.windows;

import com.obvira.daemon.system.user.SystemUserException;

public class WindowsSystemUserException extends SystemUserException
{
    /**
     * {@inheritDoc}
     */
    public WindowsSystemUserException(String message)
    {
        super(message);
    }
}
