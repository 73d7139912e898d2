/*
 * Gives a flat view of user sessions across all remote file system hosts. The list is rebuilt from
 * every host on each call and can be searched by client socket address.
 */
package com.obvira.daemon.fileSystem.remote.user.session;

import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHost;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class RemoteFileSystemUserSessions {
  public static List<RemoteFileSystemUserSession> getAll()
      throws Exception {
    List<RemoteFileSystemUserSession> sessions = new ArrayList<>();

    for (RemoteFileSystemHost host : RemoteFileSystemHosts.getAll()) {
      sessions.addAll(host.getSessions());
    }

    return sessions;
  }

  /**
   * Scans a freshly built list from getAll. InetSocketAddress equality compares both address and
   * port, so the same IP on another port does not match. Returns null when nothing matches, which
   * includes a null argument.
   */
  public static RemoteFileSystemUserSession getByAddress(InetSocketAddress socketAddress)
      throws Exception {
    for (RemoteFileSystemUserSession session : RemoteFileSystemUserSessions.getAll()) {
      if (session.getSocketAddress().equals(socketAddress)) {
        return session;
      }
    }

    return null;
  }
}
