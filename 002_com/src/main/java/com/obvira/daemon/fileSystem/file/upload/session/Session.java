/*
 * Represents one chunked upload: its id, the destination file, the number of chunks expected, a
 * chunk size and an optional system user. The constructor creates the session's Chunks with a back
 * reference to it. delete removes the chunk files before dropping the session from the Sessions
 * list.
 */
package com.obvira.daemon.fileSystem.file.upload.session;

import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunks;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.util.UUID;

public class Session {
    private UUID id;
    private Chunks chunks;
    private File destination;
    private long chunkCount;
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes; setChunkSize can replace it.
     */
    private long chunkSize = 4 * 1024 * 1024; // 4 MB
    private SystemUser systemUser;

    public Session(UUID id, File destination, long chunkCount) {
        this.id = id;
        this.destination = destination;
        this.chunkCount = chunkCount;

        this.chunks = new Chunks(this);
    }

    public UUID getId() {
        return id;
    }

    public Chunks getChunks() {
        return chunks;
    }

    public File getDestination() {
        return destination;
    }

    public long getChunkCount() {
        return chunkCount;
    }

    public long getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(long chunkSize) {
        this.chunkSize = chunkSize;
    }

    public SystemUser getSystemUser() {
        return systemUser;
    }

    public void setSystemUser(SystemUser systemUser) {
        this.systemUser = systemUser;
    }

    /**
     * Cleanup runs first, so if deleting chunk files throws, the session stays listed.
     */
    public void delete() throws Exception {
        this.getChunks().cleanup();
        Sessions.getAll().remove(this);
    }
}
