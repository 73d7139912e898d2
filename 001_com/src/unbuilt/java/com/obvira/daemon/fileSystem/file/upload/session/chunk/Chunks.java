/*
 * Tracks the chunks of one upload session and joins them into the session's destination file.
 * Chunk objects are cached in a copy-on-write list and handed out by the synchronized get, so
 * every caller asking for an id shares one object and its received flag. getAll, which the other
 * methods build on, calls get for each id from 1 to the session's chunk count, so it also creates
 * any chunk not yet cached. merge requires hasReceivedAll to hold and ends by deleting the
 * session.
 */
package com.obvira.daemon.fileSystem.file.upload.session.chunk;

import com.obvira.daemon.fileSystem.file.upload.session.Session;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.IOUtils;

public class Chunks {

    private Session session;

    private List<Chunk> chunks = new CopyOnWriteArrayList<>();

    public Chunks(Session session) {
        this.session = session;
    }

    /**
     * Return a new list of all chunks of the session, ids 1 to the chunk count
     */
    public List<Chunk> getAll() {
        List<Chunk> chunks = new ArrayList<>();

        // With a chunk count of 3 this yields ids 1, 2 and 3; with a count of 0 the list is empty.
        for(int i = 1; i < session.getChunkCount() + 1L; i++) {
            chunks.add(this.get(i));
        }

        return chunks;
    }

    /**
     * Return the chunk with the given id, creating it if it isn't known yet
     */
    public synchronized Chunk get(long id) {
        for (Chunk chunk : chunks) {
            if(chunk.getId() == id) {
                return chunk;
            }
        }

        Chunk chunk = new Chunk(session, id);
        chunks.add(chunk);
        return chunk;
    }

    public boolean exists(long id) {
        // As getAll holds ids 1 through the chunk count, this is true exactly for ids in that
        // range.
        for (Chunk chunk : getAll()) {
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

        for (Chunk chunk : getAll()) {
            if(!chunk.hasReceived()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Write all received chunks in id order to the session's destination
     */
    public void merge() throws Exception {
        if(!hasReceivedAll()) {
            throw new Exception("Did not receive all chunks yet");
        }

        OutputStream outputStream = null;

        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(session.getDestination()));
            List<Chunk> sortedChunks = getAll();
            sortedChunks.sort(new Comparator<Chunk>() {
                @Override
                public int compare(Chunk a, Chunk b) {
                    // Orders by ascending id: for a = 2 and b = 5 it returns -1, placing chunk 2
                    // first.
                    return b.getId() > a.getId() ? -1 : 1;
                }
            });

            for (Chunk chunk : sortedChunks) {
                InputStream inputStream = chunk.getStream();
                try {
                    IOUtils.copy(inputStream, outputStream);
                } finally {
                    inputStream.close();
                }
            }
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            // Runs in the finally block, so the session is deleted even when opening the
            // destination or copying a chunk fails.
            session.delete();
        }
    }

    /**
     * Delete the files of all chunks
     */
    public void cleanup() throws IOException {
        for (Chunk chunk : getAll()) {
            chunk.cleanup();
        }
    }
}
