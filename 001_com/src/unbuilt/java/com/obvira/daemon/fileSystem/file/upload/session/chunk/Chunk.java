/*
 * Keeps one chunk of an upload session as a file whose path is rebuilt on every call from the
 * chunk directory, the session id and the chunk id. receive fills that file from a stream and sets
 * an in-memory received flag, getStream reads it back for merging, and cleanup deletes it. Because
 * the directory is looked up each time, a setDirectory call changes where every later call on
 * every chunk reads and writes.
 */
package com.obvira.daemon.fileSystem.file.upload.session.chunk;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.fileSystem.FileSystem;
import com.obvira.daemon.fileSystem.file.upload.session.Session;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A single chunk of an upload session, stored as a file named after the session id and the chunk id
 * in the configured chunk directory (the temp directory by default)
 */
public class Chunk {

    private static Logger logger = LoggerFactory.getLogger(Chunk.class);

    private Session session;

    private long id;

    /**
     * Only receive on this object sets it, so it stays false for a chunk whose file already exists
     * on disk from elsewhere; hasContents checks the disk instead.
     */
    private boolean hasReceived = false;

    public Chunk(Session session, long id) {
        this.session = session;
        this.id = id;

    }

    public long getId() {
        return this.id;
    }

    public boolean hasContents() throws IOException {
        return getFile().exists();
    }

    public void receive(InputStream inputStream) throws IOException {
        if (!getFile().exists()) {
            getFile().createNewFile();
        }

        // FileOutputStream without append truncates, so receiving the same chunk again replaces
        // its contents rather than adding to them.
        try (FileOutputStream fileOutputStream = new FileOutputStream(getFile())) {
            IOUtils.copy(inputStream, fileOutputStream);
        }
        // Set only after the copy finishes; if copying throws, the chunk still counts as not
        // received.
        setHasReceived(true);
    }

    public BufferedInputStream getStream() throws IOException {
        return new BufferedInputStream(new FileInputStream(getFile()));
    }

    public boolean isLast() {
        // Chunk ids run from 1 to the chunk count
        return getId() == session.getChunks().getAll().size();
    }

    public void cleanup() throws IOException {
        getFile().delete();
    }

    /**
     * Convert the session ID + chunk id to a File on disk
     */
    private File getFile() throws IOException {
        // For directory /tmp, session id abc and chunk 3 this gives /tmp/abc_3.
        return new File(getDirectory() + File.separator + session.getId().toString() + "_" + getId());
    }

    public boolean hasReceived() {
        return hasReceived;
    }

    private void setHasReceived(boolean hasReceived) {
        this.hasReceived = hasReceived;
    }

    public static File getDirectory() throws IOException, ConfigException {
        if (!Config.getFile("daemon.properties").valueExists("fileSystem.file.upload.session.chunk.directory")) {
            return FileSystem.getTmpDirectory();
        } else {
            return new File(Config.getFile("daemon.properties").getValue("fileSystem.file.upload.session.chunk.directory"));
        }
    }

    public static void setDirectory(File directory) throws IOException, ConfigException {
        Config.getFile("daemon.properties").setValue("fileSystem.file.upload.session.chunk.directory", directory.getPath());
    }
}
