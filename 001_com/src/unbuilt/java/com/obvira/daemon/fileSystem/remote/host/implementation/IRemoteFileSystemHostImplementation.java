/*
 * Contract that RemoteFileSystemHost forwards to: starting and stopping a server, its port, and
 * listing, finding and disconnecting the user sessions connected to it.
 */
package com.obvira.daemon.fileSystem.remote.host.implementation;

import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUserSession;

import java.net.InetSocketAddress;
import java.util.List;

public interface IRemoteFileSystemHostImplementation {

    void start() throws Exception;

    void stop() throws Exception;

    boolean isRunning() throws Exception;

    int getPort();

    /**
     * RemoteFileSystemHost calls this with its port right after constructing the implementation.
     */
    void setPort(int port);

    List<RemoteFileSystemUserSession> getSessions() throws Exception;

    RemoteFileSystemUserSession getSessionByAddress(InetSocketAddress socketAddress) throws Exception;

    void disconnectSession(RemoteFileSystemUserSession session) throws Exception;
}
