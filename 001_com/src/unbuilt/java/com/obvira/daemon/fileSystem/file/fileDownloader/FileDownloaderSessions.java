/*
 * Keeps a static registry of download sessions, each created with a random UUID and appended to a
 * shared list. Nothing in this class removes sessions. get scans the list in order and returns
 * null when no id matches.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FileDownloaderSessions {
  /**
   * getAll returns this list itself, so any change a caller makes to it changes the registry.
   */
  private static List<FileDownloaderSession> sessions = new ArrayList<>();
  
  public static FileDownloaderSession create(File destination, URL url) {
    UUID id = UUID.randomUUID();
    FileDownloaderSession session = new FileDownloaderSession(id, destination, url);
    
    sessions.add(session);
    
    return session;
  }
  
  public static List<FileDownloaderSession> getAll() {
    return sessions;
  }
  
  public static FileDownloaderSession get(UUID id) {
    for (FileDownloaderSession session : getAll()) {
      if (session.getId().equals(id)) {
        return session;
      }
    }
    
    return null;
  }
}
