/*
 * Holds a user's file settings: extension blacklist, root directory and optional allocation size.
 * RemoteFileSystemUsers fills these after construction, so the root directory is null until set.
 */
package com.obvira.daemon.fileSystem.remote.user.file;

import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;

import java.io.File;

public class Files
{
    private RemoteFileSystemUser user;
    private Extensions extensions;
    private File rootDirectory;
    /**
     * Boxed so that null can mean no allocation size was provided.
     */
    private Long allocationSize;

    public Files(RemoteFileSystemUser user) {
        this.user = user;
        this.extensions = new Extensions(user);
    }

    public Extensions getExtensions() {
        return this.extensions;
    }

    public File getRootDirectory() {
        return this.rootDirectory;
    }

    public void setRootDirectory(File directory) {
        this.rootDirectory = directory;
    }

    public Long getAllocationSize() {
        return this.allocationSize;
    }

    public void setAllocationSize(Long allocationSize) {
        this.allocationSize = allocationSize;
    }
}
