/*
 * Ties file rules to one user: the constructor builds its Extensions once, and getExtensions
 * returns that same instance each time.
 */
package com.obvira.daemon.fileSystem.ftp.server.user.file;

import com.obvira.daemon.fileSystem.ftp.server.user.User;

public class Files
{
    private User user;
    private Extensions extensions;

    public Files(User user)
    {
        this.user = user;
        this.extensions = new Extensions(user);
    }

    public Extensions getExtensions()
    {
        return extensions;
    }
}
