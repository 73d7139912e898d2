/*
 * Static registry of upload sessions held in a CopyOnWriteArrayList, so each loop here walks a
 * snapshot while sessions are added or deleted. create registers a session under a given or random
 * id and makes the destination's parent folders. get throws when the id is unknown, while exists
 * returns false.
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

  public static Session create(File destination, long chunks) throws Exception {
    return create(UUID.randomUUID(), destination, chunks);
  }

  /**
   * A given id is not checked against existing sessions, and get returns the first match. The
   * session is added before the folders are checked, so a destination with no parent, where
   * getParentFile is null, throws only after the session is registered.
   */
  public static Session create(UUID id, File destination, long chunks) throws Exception {
    Session session = new Session(id, destination, chunks);

    Sessions.getAll().add(session);

    if (!session.getDestination().getParentFile().exists()) {
      session.getDestination().getParentFile().mkdirs();
    }

    return session;
  }

  public static Session get(UUID id) throws Exception {
    for (Session session : Sessions.getAll()) {
      if (session.getId().equals(id)) {
        return session;
      }
    }

    throw new Exception("Could not get session");
  }

  public static boolean exists(UUID id) {
    for (Session session : Sessions.getAll()) {
      if (session.getId().equals(id)) {
        return true;
      }
    }

    return false;
  }
}
