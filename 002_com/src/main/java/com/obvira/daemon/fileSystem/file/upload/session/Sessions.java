/*
 * Registry of active upload sessions in a static copy-on-write list, so the loops in get and
 * exists walk a snapshot while other threads add or remove sessions.
 */
package com.obvira.daemon.fileSystem.file.upload.session;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Sessions {
    private static List<Session> sessions = new CopyOnWriteArrayList<>();

    public static List<Session> getAll() {
        return sessions;
    }

    public static Session create(File destination, long chunkCount) throws Exception {
        return create(UUID.randomUUID(), destination, chunkCount);
    }

    public static Session create(UUID id, File destination, long chunkCount) {
        Session session = new Session(id, destination, chunkCount);
        sessions.add(session);

        // Creates missing parent directories of the destination so that merging the chunks later
        // can open the file.
        if(!destination.getParentFile().exists()) {
            destination.getParentFile().mkdirs();
        }

        return session;
    }

    public static Session get(UUID id) throws Exception {
        for(Session session : getAll()) {
            if(session.getId().equals(id)) {
                return session;
            }
        }

        // Unlike exists, a missing id throws here instead of returning a value.
        throw new Exception("Could not get session");
    }

    public static boolean exists(UUID id) {
        for(Session session : getAll()) {
            if(session.getId().equals(id)) {
                return true;
            }
        }

        return false;
    }
}
