/*
 * Wraps the system user that a child process is spawned as; spawn reads the user's name and stored
 * password from it.
 */
package com.obvira.daemon.windows.process.childProcess;

import com.obvira.daemon.system.user.SystemUser;

public class WindowsBridgeChildProcessUser {

    private SystemUser systemUser;

    public WindowsBridgeChildProcessUser(SystemUser systemUser) {
        this.systemUser = systemUser;
    }

    public SystemUser getSystemUser() {
        return this.systemUser;
    }

}
