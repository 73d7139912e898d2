package com.obvira.daemon.fileSystem.remote.user.file;

import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension rules for one remote file system user. The blacklist starts empty, so every extension
 * is allowed until the API's list is set.
 */
public class Extensions
{
    private RemoteFileSystemUser user;

    private List<String> blacklisted = new ArrayList<>();

    public Extensions(RemoteFileSystemUser user)
    {
        this.user = user;
    }

    public List<String> getBlacklisted()
    {
        return blacklisted;
    }

    public void setBlacklisted(List<String> blacklisted)
    {
        this.blacklisted = blacklisted;
    }
}
