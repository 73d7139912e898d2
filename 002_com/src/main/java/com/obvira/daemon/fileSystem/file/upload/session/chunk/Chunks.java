/*
 * Tracks the chunks of one session, creating Chunk objects lazily by id, and joins their files
 * into the session destination once every chunk has been received. getAll walks ids 1 through the
 * session's chunk count, so calling it creates every chunk. merge then writes the chunks in
 * ascending id order and grants the session's system user permission on the result.
 */
package com.obvira.daemon.fileSystem.file.upload.session.chunk;

import com.obvira.daemon.fileSystem.file.upload.session.Session;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.IOUtils;

public class Chunks {
    private Session session;
    private List<Chunk> chunks = new CopyOnWriteArrayList<>();

    public Chunks(Session session) {
        this.session = session;
    }

    public List<Chunk> getAll() {
        List<Chunk> chunks = new ArrayList<>();

        for(int i = 1; i < this.session.getChunkCount() + 1; i++) {
            chunks.add(this.get(i));
        }

        return chunks;
    }

    /**
     * Synchronized so that two threads asking for the same new id share one Chunk instead of
     * getting two.
     */
    public synchronized Chunk get(long id) {
        for(Chunk chunk : chunks) {
            if (chunk.getId() == id) {
                return chunk;
            }
        }

        Chunk chunk = new Chunk(session, id);
        this.chunks.add(chunk);
        return chunk;
    }

    /**
     * Because getAll creates ids 1 through chunkCount, this is true exactly for ids in that range,
     * whether or not anything was received.
     */
    public boolean exists(long id) {
        for(Chunk chunk : getAll()) {
            if(chunk.getId() == id) {
                return true;
            }
        }

        return false;
    }

    public boolean hasReceivedAll() {
        if(getAll().size() != session.getChunkCount()) {
            return false;
        }

        for(Chunk chunk : getAll()) {
            if(!chunk.hasReceived()) {
                return false;
            }
        }

        return true;
    }

    public void merge() throws Exception {
        if(!hasReceivedAll()) {
            throw new Exception("Did not receive all chunks yet");
        }

        // Create one big file from all chunks
        try(BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(this.session.getDestination()))) {
            List<Chunk> sortedChunks = getAll();
            // Sorts by ascending id: for a count of 3 the destination gets chunk 1, then 2, then
            // 3.
            sortedChunks.sort((a, b) -> b.getId() > a.getId() ? -1 : 1);

            for(Chunk chunk : sortedChunks) {
                try(InputStream inputStream = chunk.getStream()) {
                    IOUtils.copy(inputStream, outputStream);
                }
            }
        }

        // Chunk files remain after merging; callers remove them through cleanup or Session.delete.
        if(session.getSystemUser() != null) {
            session.getSystemUser().assignFileSystemFilePermission(session.getDestination());
        }
    }

    public void cleanup() throws Exception {
        for(Chunk chunk : getAll()) {
            chunk.cleanup();
        }
    }
}
