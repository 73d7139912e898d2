/*
 * Represents a remote file-system user identified by name. The user owns a Files object for its
 * root, quota and extension blacklist, and an optional linked system user. Its sessions are found
 * by scanning the global session list.
 */
package com.obvira.daemon.fileSystem.remote.user;

import com.obvira.daemon.fileSystem.remote.user.file.Files;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSessions;
import com.obvira.daemon.system.user.SystemUser;

import java.util.ArrayList;
import java.util.List;

public class RemoteFileSystemUser
{
    private String name;
    private SystemUser systemUser;
    private Files files;

    public RemoteFileSystemUser(String name) {
        this.name = name;
        // Files receives this user as a back-reference. The root directory and allocation size
        // stay unset until the loader fills them in.
        this.files = new Files(this);
    }

    public String getName() {
        return name;
    }

    public Files getFiles() {
        return files;
    }

    public SystemUser getSystemUser() {
        return systemUser;
    }

    public void setSystemUser(SystemUser systemUser) {
        this.systemUser = systemUser;
    }

    /**
     * Builds a new list on each call by filtering every known session down to those whose user
     * matches this one.
     */
    public List<RemoteFileSystemUserSession> getSessions() throws Exception {
        List<RemoteFileSystemUserSession> sessions = new ArrayList<>();

        for (RemoteFileSystemUserSession session : RemoteFileSystemUserSessions.getAll()) {
            if (session.getUser().equals(this)) {
                sessions.add(session);
            }
        }

        return sessions;
    }

    /**
     * Compares by name only. This overloads rather than overrides Object.equals, so it is chosen
     * only when the argument's static type is RemoteFileSystemUser.
     */
    public boolean equals(RemoteFileSystemUser user) {
        return user.getName().equals(this.getName());
    }
}
