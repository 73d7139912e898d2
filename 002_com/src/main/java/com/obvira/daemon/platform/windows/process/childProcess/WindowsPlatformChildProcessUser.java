/*
 * Wraps the system user a child process is spawned as; spawn reads that user's name and stored
 * password from here.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

import com.obvira.daemon.system.user.SystemUser;

public class WindowsPlatformChildProcessUser
{
    private SystemUser systemUser;

    public WindowsPlatformChildProcessUser(SystemUser systemUser)
    {
        this.systemUser = systemUser;
    }

    public SystemUser getSystemUser()
    {
        return systemUser;
    }
}
