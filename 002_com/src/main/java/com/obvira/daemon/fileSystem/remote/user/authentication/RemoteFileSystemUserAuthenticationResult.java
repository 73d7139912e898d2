/*
 * Carries the outcome of authentication. The user is set only for valid results and remains null
 * otherwise.
 */
package com.obvira.daemon.fileSystem.remote.user.authentication;

import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;

public class RemoteFileSystemUserAuthenticationResult
{
    private boolean isValid;
    private RemoteFileSystemUser user;

    public RemoteFileSystemUserAuthenticationResult(boolean isValid) {
        this.isValid = isValid;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public RemoteFileSystemUser getUser() {
        return this.user;
    }

    public void setUser(RemoteFileSystemUser user) {
        this.user = user;
    }
}
