package com.obvira.daemon.fileSystem.ftp.server.user;

import com.obvira.daemon.fileSystem.ftp.server.user.file.Files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;

/**
 * An FTP user as the panel describes it: a name, a home directory, the authorities the user
 * manager grants (besides the login itself) and the user's file rules.
 */
public class User extends BaseUser
{
    private final Files files;

    public User(String name, File home)
    {
        this.setName(name);
        this.setHomeDirectory(home.getPath());
        this.files = new Files(this);

        // The server lets a user log in only when an authority grants the login; no limit is set.
        this.addAuthority(new ConcurrentLoginPermission(0, 0));
    }

    /**
     * The base user keeps its authorities in a list that cannot be changed, so a new list is set.
     */
    public void addAuthority(Authority authority)
    {
        List<Authority> authorities = new ArrayList<>();

        if (this.getAuthorities() != null) {
            authorities.addAll(this.getAuthorities());
        }

        authorities.add(authority);

        this.setAuthorities(authorities);
    }

    public Files getFiles()
    {
        return this.files;
    }
}
