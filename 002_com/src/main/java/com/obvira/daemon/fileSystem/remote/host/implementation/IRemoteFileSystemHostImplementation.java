package com.obvira.daemon.fileSystem.remote.host.implementation;

import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * Contract for a host backend. Instances are created reflectively with no arguments, then given a
 * port, then started.
 */
public interface IRemoteFileSystemHostImplementation
{
    /*
    Start host
    */
    void start() throws Exception;

    /*
    Stop host
    */
    void stop() throws Exception;

    /*
    Check if is running
    */
    boolean isRunning() throws Exception;

    /*
    Get port
    */
    int getPort();

    /*
    Set port
    */
    void setPort(int port);

    /*
    Get sessions
    */
    List<RemoteFileSystemUserSession> getSessions() throws Exception;

    /*
    Get session by address
    */
    RemoteFileSystemUserSession getSessionByAddress(InetSocketAddress address) throws Exception;

    /*
    Disconnect a session
    */
    void disconnectSession(RemoteFileSystemUserSession session) throws Exception;
}
