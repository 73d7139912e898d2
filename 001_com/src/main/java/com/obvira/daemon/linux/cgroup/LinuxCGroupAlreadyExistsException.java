/*
 * Signals that LinuxCGroups.create was given an already registered name.
 */
package com.obvira.daemon.linux.cgroup;

public class LinuxCGroupAlreadyExistsException extends LinuxCGroupException
{
    public LinuxCGroupAlreadyExistsException(String message)
    {
        super(message);
    }
}
