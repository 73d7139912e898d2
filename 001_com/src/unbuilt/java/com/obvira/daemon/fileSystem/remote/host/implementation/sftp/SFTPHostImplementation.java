/*
 * Runs an Apache MINA SSHD server whose only subsystem is SFTP and reports its connections as
 * RemoteFileSystemUserSession objects. start builds a new server each time: password login goes
 * through RemoteFileSystemUserAuthentication and also requires the user's root directory to exist,
 * the host key comes from the SSH host key file, files are served through FileSystemFactory, and
 * an SFTPEventListener given this object shares its stats. A local flag tracks whether the server
 * is running, and start and stop throw when called in the wrong state. The port must be set before
 * start, the only place it is read.
 */
package com.obvira.daemon.fileSystem.remote.host.implementation.sftp;

import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.host.implementation.sftp.fileSystem.FileSystemFactory;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUserSession;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUsers;
import com.obvira.daemon.fileSystem.remote.user.authentication.RemoteFileSystemUserAuthentication;
import com.obvira.daemon.fileSystem.remote.user.authentication.RemoteFileSystemUserAuthenticationResult;
import com.obvira.daemon.ssh.SSH;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.sshd.common.session.helpers.AbstractSession;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.AsyncAuthException;
import org.apache.sshd.server.auth.password.PasswordAuthenticator;
import org.apache.sshd.server.auth.password.PasswordChangeRequiredException;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.subsystem.SubsystemFactory;
import org.apache.sshd.server.subsystem.sftp.SftpSubsystemFactory;

/**
 * This class represents a wrapper to the SFTPServer
 */
public class SFTPHostImplementation implements IRemoteFileSystemHostImplementation {

    /**
     * Apache MINA SSHD server
     */
    private SshServer api;

    /**
     * Created once per object, so its contents outlive a stop and a later start.
     */
    private SFTPStats stats = new SFTPStats();

    private boolean isRunning = false;

    /**
     * Used only when setPort is never called; changing the port while running has no effect until
     * the next start.
     */
    private int port = 22;

    @Override
    public void start() throws IOException {
        if (this.isRunning()) {
            throw new RuntimeException("Already running");
        }

        api = SshServer.setUpDefaultServer();
        api.setPort(this.getPort());
        api.setPasswordAuthenticator(new PasswordAuthenticator() {
            @Override
            public boolean authenticate(String username, String password, ServerSession session) throws PasswordChangeRequiredException, AsyncAuthException {
                try {
                    RemoteFileSystemUserAuthenticationResult result = RemoteFileSystemUserAuthentication.authenticate(username, password);
                    if (!result.isValid()) {
                        return false;
                    }

                    RemoteFileSystemUser user = RemoteFileSystemUsers.get(username);

                    // Valid credentials alone are not enough: a user whose root directory is null
                    // or missing is refused.
                    return user.getFiles().getRootDirectory() != null && user.getFiles().getRootDirectory().exists();
                } catch (Exception exception) {
                    // Any failure during authentication or user lookup rejects the login instead
                    // of propagating into the server.
                    System.out.println(exception.getMessage());
                    exception.printStackTrace();
                    return false;
                }
            }

            @Override
            public boolean handleClientPasswordChangeRequest(ServerSession session, String username, String oldPassword, String newPassword) {
                return false;
            }
        });

        api.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(SSH.getHostKeyFile().toPath()));
        api.setFileSystemFactory(new FileSystemFactory());

        SftpSubsystemFactory sftpSubsystemFactory = new SftpSubsystemFactory();
        sftpSubsystemFactory.addSftpEventListener(new SFTPEventListener(this));

        List<SubsystemFactory> factoryList = new ArrayList<>();
        factoryList.add(sftpSubsystemFactory);

        api.setSubsystemFactories(factoryList);

        api.start();

        // Set only after api.start returns, so if starting throws, the flag stays false and start
        // may be tried again.
        this.setIsRunning(true);
    }

    @Override
    public void stop() throws IOException {
        if (!this.isRunning()) {
            throw new RuntimeException("Not running");
        }

        api.stop();

        this.setIsRunning(false);
    }

    @Override
    public boolean isRunning() {
        return this.isRunning;
    }

    private void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    @Override
    public int getPort() {
        return this.port;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    public SFTPStats getStats() {
        return this.stats;
    }

    @Override
    public List<RemoteFileSystemUserSession> getSessions() throws Exception {
        // api is only assigned in start, so calling this before the first start fails with a
        // NullPointerException.
        List<AbstractSession> apiSessions = api.getActiveSessions();

        List<RemoteFileSystemUserSession> sessions = new ArrayList<>();

        for (AbstractSession apiSession : apiSessions) {
            sessions.add(new RemoteFileSystemUserSession(
                    RemoteFileSystemUsers.get(apiSession.getUsername()),
                    this,
                    (InetSocketAddress) apiSession.getRemoteAddress()
            ));
        }

        return sessions;
    }

    @Override
    public RemoteFileSystemUserSession getSessionByAddress(InetSocketAddress socketAddress) throws Exception {
        for (RemoteFileSystemUserSession session : getSessions()) {
            if (session.getSocketAddress().equals(socketAddress)) {
                return session;
            }
        }
        return null;
    }

    @Override
    public void disconnectSession(RemoteFileSystemUserSession session) throws IOException {
        AbstractSession apiSession = this.getApiSessionByAddress(session.getSocketAddress());
        if (apiSession != null) {
            // Does nothing when no active session has that address.
            apiSession.disconnect(1, "Disconnected");
        }
    }

    private AbstractSession getApiSessionByAddress(InetSocketAddress address) {
        for (AbstractSession apiSession : api.getActiveSessions()) {
            InetSocketAddress apiSessionSocketAddress = (InetSocketAddress) apiSession.getRemoteAddress();
            if (
                    (apiSessionSocketAddress.getHostName() + ":" + apiSessionSocketAddress.getPort()).equals(address.getHostName() + ":" + address.getPort())
            ) {
                return apiSession;
            }
        }
        return null;
    }
}
