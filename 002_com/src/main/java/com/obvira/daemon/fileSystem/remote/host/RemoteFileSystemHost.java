/*
 * Wraps one configured remote file-system endpoint (its address, port and secure flag) and drives
 * a server implementation chosen by class. getInstance builds the implementation object
 * reflectively and passes it the port. Start, stop, session listing and disconnecting all delegate
 * to that object. Running state comes from the shared running list in RemoteFileSystemHosts, not
 * from the implementation, and start and stop update that list only after the delegated call
 * returns without throwing.
 */
package com.obvira.daemon.fileSystem.remote.host;

import com.obvira.daemon.common.cache.CachedValue;
import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.util.List;

public class RemoteFileSystemHost
{
    /**
     * Must name a class that implements IRemoteFileSystemHostImplementation and has a public
     * no-argument constructor, or getInstance fails at getConstructor or at the cast.
     */
    private final Class<?> implementationClass;
    private final InetAddress ipAddress;
    private final int port;
    private final boolean isSecure;
    private final CachedValue<IRemoteFileSystemHostImplementation> instance = new CachedValue<>();

    public RemoteFileSystemHost(Class<?> implementationClass, InetAddress ipAddress, int port, boolean isSecure)
    {
        this.implementationClass = implementationClass;
        this.ipAddress = ipAddress;
        this.port = port;
        this.isSecure = isSecure;
    }

    /*
    Start the host
    */
    public void start() throws Exception {
        getInstance().start();
        // The host is registered only after the implementation started, so if start throws, the
        // host stays out of the running list.
        RemoteFileSystemHosts.addRunning(this);
    }

    /*
    Stop the host
    */
    public void stop() throws Exception {
        getInstance().stop();
        RemoteFileSystemHosts.removeRunning(this);
    }

    /*
    Is running checker
    */
    public boolean isRunning()
    {
        // The check is by object identity, so a different RemoteFileSystemHost built for the same
        // address and port counts as not running.
        return RemoteFileSystemHosts.implementationIsRunning(this);
    }

    /*
    Get sessions
    */
    public List<RemoteFileSystemUserSession> getSessions() throws Exception
    {
        return getInstance().getSessions();
    }

    /*
    Disconnect a session
    */
    public void disconnectSession(RemoteFileSystemUserSession session) throws Exception
    {
        getInstance().disconnectSession(session);
    }

    /*
    Get ip address
    */
    public InetAddress getIpAddress()
    {
        return this.ipAddress;
    }

    /*
    Get port
    */
    public int getPort()
    {
        return this.port;
    }

    /*
    Check if is using a secure connection
    */
    public boolean isSecure()
    {
        return this.isSecure;
    }

    /*
    Get instance
    */
    private IRemoteFileSystemHostImplementation getInstance() throws Exception
    {
        return this.instance.handle(() -> {
            Constructor<?> constructor = implementationClass.getConstructor();
            IRemoteFileSystemHostImplementation instance = (IRemoteFileSystemHostImplementation) constructor.newInstance();
            // The port is the only setting passed to the implementation, and it must be set before
            // start because the server binds to whatever port it holds at that point.
            instance.setPort(getPort());
            return instance;
        });
    }
}
