/*
 * Records a user together with the moment it was created, which RemoteFileSystemUsers compares
 * against its cache timeout.
 */
package com.obvira.daemon.fileSystem.remote.user;

import com.obvira.daemon.common.time.Time;

class CachedRemoteFileSystemUser extends RemoteFileSystemUser
{
    /**
     * Set once at construction and never updated, so a cache entry ages from the moment it was
     * fetched.
     */
    private Time timeCached = Time.now();

    public CachedRemoteFileSystemUser(String name) {
        super(name);
    }

    public Time getTimeCached() {
        return this.timeCached;
    }
}
