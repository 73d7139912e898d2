/*
 * Pairs a system user with a password so that ChildProcess can spawn the process under that
 * account through the Windows bridge.
 */
package com.obvira.daemon.windows.childProcess;

import com.obvira.daemon.system.user.SystemUser;

public class User {
    private SystemUser systemUser;
    private String password;

    public User(SystemUser systemUser, String password) {
        this.systemUser = systemUser;
        this.password = password;
    }

    public SystemUser getSystemUser() {
        return this.systemUser;
    }

    public String getPassword() {
        return this.password;
    }
}
