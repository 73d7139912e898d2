/*
 * Describes one remote file system host by implementation class, address, port and secure flag,
 * and forwards start, stop, isRunning and session calls to an implementation object. That object
 * is built by reflection on first use and then reused, so every forwarded call reaches the same
 * instance. Only the port is handed to it; the address and secure flag are just returned by their
 * getters.
 */
package com.obvira.daemon.fileSystem.remote.host;

import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUserSession;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.util.List;

public class RemoteFileSystemHost {

    private Class<?> implementationClass;

    private IRemoteFileSystemHostImplementation implementationInstance;

    private InetAddress ipAddress;

    private int port;

    private boolean isSecure;

    public RemoteFileSystemHost(Class<?> implementationClass, InetAddress ipAddress, int port, boolean isSecure) {
        this.implementationClass = implementationClass;
        this.ipAddress = ipAddress;
        this.port = port;
        this.isSecure = isSecure;
    }

    public void start() throws Exception {
        getImplementationInstance().start();
    }

    public void stop() throws Exception {
        getImplementationInstance().stop();
    }

    public boolean isRunning() throws Exception {
        return getImplementationInstance().isRunning();
    }

    public List<RemoteFileSystemUserSession> getSessions() throws Exception {
        return getImplementationInstance().getSessions();
    }

    public void disconnectSession(RemoteFileSystemUserSession session) throws Exception {
        getImplementationInstance().disconnectSession(session);
    }

    public InetAddress getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public boolean isSecure() {
        return isSecure;
    }

    /**
     * Lazily instantiate the implementation and pass it the port
     */
    private IRemoteFileSystemHostImplementation getImplementationInstance() throws Exception {
        if (this.implementationInstance == null) {
            // Needs a public no-argument constructor; otherwise the reflection exception reaches
            // whichever forwarded method made the first call.
            Constructor<?> constructor = implementationClass.getConstructor();
            IRemoteFileSystemHostImplementation implementation = (IRemoteFileSystemHostImplementation) constructor.newInstance();
            // Set before the instance is stored and so before any start call, since the SFTP
            // implementation reads its port only when starting.
            implementation.setPort(getPort());
            this.implementationInstance = implementation;
        }
        return this.implementationInstance;
    }
}
