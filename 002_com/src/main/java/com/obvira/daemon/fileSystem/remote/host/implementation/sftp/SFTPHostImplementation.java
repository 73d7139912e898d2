/*
 * Runs an embedded Apache SSHD server that offers only the SFTP subsystem and checks users by
 * password against the daemon's user store. start builds and starts the server on the stored port
 * and then sets the running flag; stop reverses both steps, and each throws if called twice in a
 * row. Sessions are read from the server's active list and wrapped as RemoteFileSystemUserSession
 * objects. Disconnecting maps a wrapped session back to its server session by remote host and
 * port. The SFTPEventListener created in start shares this object's stats.
 */
package com.obvira.daemon.fileSystem.remote.host.implementation.sftp;

import com.obvira.daemon.fileSystem.remote.host.implementation.AbstractRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.host.implementation.sftp.fileSystem.FileSystemFactory;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUsers;
import com.obvira.daemon.fileSystem.remote.user.authentication.RemoteFileSystemUserAuthentication;
import com.obvira.daemon.fileSystem.remote.user.authentication.RemoteFileSystemUserAuthenticationResult;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;
import com.obvira.daemon.ssh.SSH;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.sshd.common.session.helpers.AbstractSession;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.AsyncAuthException;
import org.apache.sshd.server.auth.password.PasswordAuthenticator;
import org.apache.sshd.server.auth.password.PasswordChangeRequiredException;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.subsystem.SubsystemFactory;
import org.apache.sshd.server.subsystem.sftp.SftpSubsystemFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFTPHostImplementation extends AbstractRemoteFileSystemHostImplementation
{
    private static final Logger logger = LoggerFactory.getLogger(SFTPHostImplementation.class);

    /*
    Api instance
    */
    private SshServer api;

    /*
    Stats
    */
    private final SFTPStats stats = new SFTPStats();

    /*
    Port
    */
    private int port = 22;

    /*
    Start host
    */
    @Override
    public void start() throws IOException {
        // This check depends on the flag that is set only at the end of a successful start.
        if (this.isRunning())
        {
            throw new RuntimeException("Already running");
        }

        // A new server is built on every start, so a start after stop binds again with the current
        // port.
        this.api = SshServer.setUpDefaultServer();
        this.api.setPort(this.getPort());
        this.api.setPasswordAuthenticator(new PasswordAuthenticator()
        {
            @Override
            public boolean authenticate(String username, String password, ServerSession session) throws PasswordChangeRequiredException, AsyncAuthException
            {
                try
                {
                    RemoteFileSystemUserAuthenticationResult result = RemoteFileSystemUserAuthentication.authenticate(username, password);
                    // Credentials are checked first, and the user record is fetched only after a
                    // valid result.
                    if (!result.isValid())
                    {
                        return false;
                    }

                    RemoteFileSystemUser user = RemoteFileSystemUsers.get(username);

                    File rootDirectory = user.getFiles().getRootDirectory();
                    // Login succeeds only when the user has a root directory set and it exists on
                    // disk, so valid credentials alone do not open a session.
                    return rootDirectory != null && rootDirectory.exists();
                }
                catch (Exception e)
                {
                    // Any failure during lookup is logged and treated as a rejected login rather
                    // than passed on to the SSH layer.
                    logger.error(ExceptionUtils.getStackTrace(e));
                }

                return false;
            }

            @Override
            public boolean handleClientPasswordChangeRequest(ServerSession session, String username, String oldPassword, String newPassword)
            {
                // Password change requests from clients are always refused.
                return false;
            }
        });
        // The host key is loaded from this file, or generated and saved there if the file is
        // absent, so restarts keep the same key.
        this.api.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(SSH.getHostKeyFile().toPath()));
        this.api.setFileSystemFactory(new FileSystemFactory());

        SftpSubsystemFactory sftpSubsystemFactory = new SftpSubsystemFactory();
        // Passing this gives the listener access to getStats, so its writing and closing callbacks
        // share one filesBeingWritten set per host.
        sftpSubsystemFactory.addSftpEventListener(new SFTPEventListener(this));
        List<SubsystemFactory> factoryList = new ArrayList<>();
        factoryList.add(sftpSubsystemFactory);
        this.api.setSubsystemFactories(factoryList);

        this.api.start();
        // The flag is set only after api.start returns, so if binding fails the flag stays false
        // and start can be called again.
        this.setIsRunning(true);
    }

    /*
    Stop host
    */
    @Override
    public void stop() throws IOException
    {
        if (!this.isRunning())
        {
            throw new RuntimeException("Not running");
        }

        this.api.stop();
        this.setIsRunning(false);
    }

    /*
    Get port
    */
    @Override
    public int getPort()
    {
        return this.port;
    }

    /*
    Set port
    */
    @Override
    public void setPort(int port)
    {
        this.port = port;
    }

    /*
    Get stats
    */
    public SFTPStats getStats()
    {
        return this.stats;
    }

    /*
    Get sessions
    */
    @Override
    public List<RemoteFileSystemUserSession> getSessions() throws Exception
    {
        List<AbstractSession> apiSessions = this.api.getActiveSessions();
        List<RemoteFileSystemUserSession> sessions = new ArrayList<>();

        for (AbstractSession apiSession : apiSessions)
        {
            String username = apiSession.getUsername();
            // Sessions without a username have not finished authenticating and are left out.
            if (username == null)
            {
                continue;
            }

            // A new wrapper is built on every call, so sessions are matched by socket address, not
            // by object identity.
            sessions.add(new RemoteFileSystemUserSession(RemoteFileSystemUsers.get(username), this, (InetSocketAddress) apiSession.getRemoteAddress()));
        }

        return sessions;
    }

    /*
    Get session by address
    */
    @Override
    public RemoteFileSystemUserSession getSessionByAddress(InetSocketAddress socketAddress) throws Exception
    {
        for (RemoteFileSystemUserSession session : getSessions())
        {
            // Returns the first session whose remote address equals the given one, or null if none
            // does.
            if (session.getSocketAddress().equals(socketAddress))
            {
                return session;
            }
        }

        return null;
    }

    /*
    Disconnect a session
    */
    @Override
    public void disconnectSession(RemoteFileSystemUserSession session) throws IOException
    {
        AbstractSession apiSession = this.getApiSessionByAddress(session.getSocketAddress());
        // A session not found among the active ones is ignored.
        if (apiSession != null)
        {
            apiSession.disconnect(1, "Disconnected");
        }
    }

    /*
    Get api session by address
    */
    private AbstractSession getApiSessionByAddress(InetSocketAddress address)
    {
        for (AbstractSession apiSession : this.api.getActiveSessions())
        {
            InetSocketAddress apiSessionSocketAddress = (InetSocketAddress) apiSession.getRemoteAddress();

            // Addresses are compared as "hostName:port" strings, so a session from port 52311
            // matches only when both sides give the same host name and port 52311; getHostName may
            // do a reverse lookup.
            if (
                    (apiSessionSocketAddress.getHostName() + ":" + apiSessionSocketAddress.getPort()).equals
                    (
                            address.getHostName() + ":" + address.getPort()
                    )
            )
            {
                return apiSession;
            }
        }

        return null;
    }
}
