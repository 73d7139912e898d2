/*
 * Signals a failed Linux user command, carrying only its message.
 */
package com.obvira.daemon.system.user.linux;

import com.obvira.daemon.system.user.SystemUserException;

public class LinuxSystemUserException extends SystemUserException
{
    public LinuxSystemUserException(String message)
    {
        super(message);
    }
}
