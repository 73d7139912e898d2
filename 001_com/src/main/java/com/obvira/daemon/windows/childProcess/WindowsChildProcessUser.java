/*
 * Names the system user a child process runs as; spawn reads the user's name and stored password
 * from it.
 */
package com.obvira.daemon.windows.childProcess;

import com.obvira.daemon.system.user.SystemUser;

public class WindowsChildProcessUser {
    private SystemUser systemUser;

    public WindowsChildProcessUser(SystemUser systemUser) {
        this.systemUser = systemUser;
    }

    public SystemUser getSystemUser() {
        return this.systemUser;
    }
}
