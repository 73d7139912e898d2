/*
 * Process-wide registry of download sessions. create builds a session with a random UUID and keeps
 * it in a static list, and get finds one by id with a linear scan. Nothing in this class removes a
 * session.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FileDownloaderSessions {
    /**
     * A plain ArrayList without synchronization; getAll hands out this same list, so callers see
     * it directly and can change it.
     */
    private final static List<FileDownloaderSession> sessions = new ArrayList<>();

    public static FileDownloaderSession create(
        File destination,
        URL url
    ) {
        UUID id = UUID.randomUUID();

        FileDownloaderSession session = new FileDownloaderSession(
            id,
            destination,
            url
        );

        sessions.add(session);

        return session;
    }

    public static List<FileDownloaderSession> getAll() {
        return sessions;
    }

    public static FileDownloaderSession get(
        UUID id
    ) {
        for (FileDownloaderSession session : getAll()) {
            if (session.getId().equals(id)) {
                return session;
            }
        }

        // Returns null rather than throwing when no session has the id.
        return null;
    }
}
