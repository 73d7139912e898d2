/*
 * Holds one shared FTP server setup, reached through getInstance, with its port and its
 * UserManager. start builds an Apache FtpServer with a listener on the port, using implicit SSL
 * whenever a keystore file exists. It wires in the shared UserManager and a FileSystemFactory that
 * never creates home directories, then starts the server and keeps it. isRunning is true from a
 * successful start until the server is stopped. setPort and a second start are refused while it
 * runs.
 */
package com.obvira.daemon.fileSystem.ftp.server;

import com.obvira.daemon.common.security.keyStore.KeyStore;
import com.obvira.daemon.fileSystem.ftp.server.fileSystem.FileSystemFactory;
import com.obvira.daemon.fileSystem.ftp.server.user.UserManager;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;

public class FtpServer
{
    private UserManager userManager = new UserManager();
    private static FtpServer instance;
    private org.apache.ftpserver.FtpServer ftpServer;
    /**
     * The default is the standard FTP control port.
     */
    private int port = 21;

    public int getPort()
    {
        return this.port;
    }

    /**
     * @param port 1-65535
     */
    public void setPort(int port) throws Exception
    {
        if (this.isRunning()) {
            throw new Exception("Can not set port when the server is running");
        }

        this.port = port;
    }

    public boolean isRunning()
    {
        // Before the first start ftpServer is null, which counts as not running.
        return this.ftpServer != null && !this.ftpServer.isStopped();
    }

    public void start() throws Exception
    {
        if (this.isRunning()) {
            throw new Exception("Server is already running");
        }

        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory factory = new ListenerFactory();

        factory.setPort(this.getPort());

        // With a keystore present the listener uses implicit SSL, so clients must begin TLS as
        // soon as they connect.
        if (KeyStore.hasFile()) {
            SslConfigurationFactory ssl = new SslConfigurationFactory();

            ssl.setKeystoreFile(KeyStore.getFile());
            ssl.setKeystorePassword(KeyStore.getPassword());

            factory.setSslConfiguration(ssl.createSslConfiguration());
            factory.setImplicitSsl(true);
        }

        serverFactory.addListener("default", factory.createListener());
        // The user manager is read from the shared instance rather than from this object's field.
        serverFactory.setUserManager(FtpServer.getInstance().getUserManager());

        FileSystemFactory fileSystemFactory = new FileSystemFactory();
        // With createHome false, a login whose home directory is missing is rejected by
        // FileSystemFactory instead of having the directory created.
        fileSystemFactory.setCreateHome(false);

        serverFactory.setFileSystem(fileSystemFactory);

        org.apache.ftpserver.FtpServer ftpServer = serverFactory.createServer();

        ftpServer.start();

        // The field is set only after start returns, so a start that throws leaves the previous
        // state unchanged.
        this.ftpServer = ftpServer;
    }

    public void stop()
    {
        // This needs an earlier start, because ftpServer is null until then.
        this.ftpServer.stop();
    }

    public UserManager getUserManager()
    {
        return this.userManager;
    }

    public static FtpServer getInstance()
    {
        if (instance == null) {
            instance = new FtpServer();
        }

        return instance;
    }
}
