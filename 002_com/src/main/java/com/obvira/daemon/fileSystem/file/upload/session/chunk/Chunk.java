/*
 * Stores one numbered piece of an upload session as a file in the chunk directory, named from the
 * session id and the chunk id, e.g. <dir>/<uuid>_3. receive writes the piece and marks it
 * received, getStream reads it back for merging, and cleanup deletes it. The directory comes from
 * daemon.properties when the key is set, and otherwise from FileSystem's temporary directory.
 */
package com.obvira.daemon.fileSystem.file.upload.session.chunk;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.fileSystem.FileSystem;
import com.obvira.daemon.fileSystem.file.upload.session.Session;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Chunk {
    private static Logger logger = LoggerFactory.getLogger(Chunk.class);
    private Session session;
    private long id;
    /**
     * In-memory flag that only receive sets; unlike hasContents, it ignores any file already on
     * disk.
     */
    private boolean hasReceived = false;

    public Chunk(Session session, long id) {
        this.session = session;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public boolean hasContents() throws Exception {
        return getFile().exists();
    }

    public void receive(InputStream inputStream) throws Exception {
        if(!getFile().exists()) {
            getFile().createNewFile();
        }

        // Opening the stream truncates earlier contents, so resending a chunk replaces it rather
        // than appending to it.
        try(FileOutputStream fileOutputStream = new FileOutputStream(getFile())) {
            IOUtils.copy(inputStream, fileOutputStream);
        }

        // Set only after the copy completes, so a failed copy leaves the chunk unreceived.
        setHasReceived(true);
    }

    public BufferedInputStream getStream() throws Exception {
        return new BufferedInputStream(new FileInputStream(getFile()));
    }

    public boolean isLast() {
        // Chunk ids start at 1, so the last id equals the chunk count
        return getId() == session.getChunks().getAll().size();
    }

    /**
     * The boolean result of File.delete is ignored, so a missing file is not an error.
     */
    public void cleanup() throws Exception {
        this.getFile().delete();
    }

    private File getFile() throws Exception {
        return new File(getDirectory() + File.separator + session.getId().toString() + "_" + this.getId());
    }

    public boolean hasReceived() {
        return hasReceived;
    }

    private void setHasReceived(boolean received) {
        this.hasReceived = received;
    }

    /**
     * Uses the configured directory when present, otherwise <root>/tmp.
     */
    public static File getDirectory() throws Exception {
        // The setting is read on every call, so a setDirectory change affects every chunk path
        // computed afterwards, including paths for sessions already running.
        if (!Config.getFile("daemon.properties").valueExists("fileSystem.file.upload.session.chunk.directory")) {
            return FileSystem.getTemporaryDirectory();
        } else {
            return new File(Config.getFile("daemon.properties").getValue("fileSystem.file.upload.session.chunk.directory"));
        }
    }

    public static void setDirectory(File directory) throws Exception {
        Config.getFile("daemon.properties").setValue("fileSystem.file.upload.session.chunk.directory", directory.getPath());
    }
}
