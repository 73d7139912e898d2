/*
 * Exception type that the Linux user classes throw when a system command exits with a failing
 * code.
 */
package com.obvira.daemon.system.user.platform.linux;

import com.obvira.daemon.system.user.SystemUserException;

public class LinuxSystemUserException extends SystemUserException
{
    /**
     * {@inheritDoc}
     */
    public LinuxSystemUserException(String message)
    {
        super(message);
    }
}
