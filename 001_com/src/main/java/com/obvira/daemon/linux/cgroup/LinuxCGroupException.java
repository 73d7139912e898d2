/*
 * Base checked exception for cgroup failures, carrying only a message.
 */
package com.obvira.daemon.linux.cgroup;

public class LinuxCGroupException extends Exception
{
    public LinuxCGroupException(String message)
    {
        super(message);
    }
}
