/*
 * Holds one remote file system user's session: the user, the host implementation serving them, and
 * the socket address they connect from. All three references are set once in the constructor and
 * are only read afterwards.
 */
package com.obvira.daemon.fileSystem.remote.user.session;

import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;

import java.net.InetSocketAddress;

public class RemoteFileSystemUserSession {
  private final RemoteFileSystemUser user;
  private final IRemoteFileSystemHostImplementation hostImplementation;
  /**
   * RemoteFileSystemUserSessions.getByAddress matches sessions on this address, so if two sessions
   * share an address, only the first one found is returned.
   */
  private final InetSocketAddress socketAddress;


  public RemoteFileSystemUserSession(
      RemoteFileSystemUser user,
      IRemoteFileSystemHostImplementation hostImplementation,
      InetSocketAddress socketAddress
  ) {
    this.user = user;
    this.hostImplementation = hostImplementation;
    this.socketAddress = socketAddress;
  }

  public RemoteFileSystemUser getUser() {
    return user;
  }

  public IRemoteFileSystemHostImplementation getHostImplementation() {
    return hostImplementation;
  }

  public InetSocketAddress getSocketAddress() {
    return socketAddress;
  }
}
