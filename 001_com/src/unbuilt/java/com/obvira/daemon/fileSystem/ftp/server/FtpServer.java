/*
 * Builds, starts and stops one embedded Apache FTP server for the daemon, and keeps it in a lazily
 * created shared instance. start() adds a single listener named "default". That listener is either
 * plain on the plain port, or implicit TLS on the TLS port when a key store exists and
 * configuration requires TLS. It then plugs in the shared UserManager and a FileSystemFactory that
 * will not create home directories. The ports are read only inside start(), so the setters refuse
 * changes while a server is running. stop() relies on start() having stored a server first.
 */
package com.obvira.daemon.fileSystem.ftp.server;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.network.Network;
import com.obvira.daemon.common.security.keyStore.KeyStore;
import com.obvira.daemon.fileSystem.ftp.server.fileSystem.FileSystemFactory;
import com.obvira.daemon.fileSystem.ftp.server.user.UserManager;

import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;

public class FtpServer {

    private UserManager userManager = new UserManager();

    /**
     * Shared instance returned by getInstance(), created on first request.
     */
    private static FtpServer instance = null;
    /**
     * Stays null until start() succeeds; isRunning() and stop() read it.
     */
    private org.apache.ftpserver.FtpServer ftpServer;

    /**
     * Defaults of 21 for the plain listener and 990 for implicit TLS; a new value takes effect at
     * the next start().
     */
    private int port = 21;
    private int tlsPort = 990;

    public int getPort(){
        return this.port;
    }

    public void setPort(int port) throws Exception {
        if(this.isRunning()){
            throw new Exception("Can not set port when the server is running");
        }

        this.port = port;
    }

    public int getTlsPort(){
        return this.tlsPort;
    }

    public void setTlsPort(int port) throws Exception {
        if(this.isRunning()){
            throw new Exception("Can not set port when the server is running");
        }

        this.tlsPort = port;
    }

    public boolean isRunning(){
        // A server that has been stopped counts as not running, so start() may be called again and
        // will build a fresh server.
        return ftpServer != null && !ftpServer.isStopped();
    }

    public void start() throws Exception {
        if(this.isRunning()){
            throw new Exception("Server is already running");
        }

        // This is the project's own factory subclass, so listeners, user manager and file system
        // all go into its private server context.
        org.apache.ftpserver.FtpServerFactory serverFactory = new FtpServerFactory();

        // Plain listener unless a key store exists and TLS is explicitly required
        if(!KeyStore.hasFile()
            || !Config.getFile("daemon.properties").valueExists("ftp.server.requireTls")
            || (
                Config.getFile("daemon.properties").valueExists("ftp.server.requireTls")
                && !Config.getFile("daemon.properties").getValue("ftp.server.requireTls", Boolean.class))
        ){
            // Chosen when there is no key store file, when "ftp.server.requireTls" is absent, or
            // when it is false. For example, a key store with requireTls=true gives TLS on port
            // 990, and anything else gives plain on port 21.
            ListenerFactory factory = new ListenerFactory();

            factory.setServerAddress(Network.getIp().getHostAddress());
            factory.setPort(this.getPort());

            serverFactory.addListener("default", factory.createListener());
        } else {
            // TLS required: the only listener takes implicit TLS on the TLS port.
            ListenerFactory factory = new ListenerFactory();
            SslConfigurationFactory ssl = new SslConfigurationFactory();

            ssl.setKeystoreFile(KeyStore.getFile());
            ssl.setKeystorePassword(KeyStore.getPassword());

            factory.setServerAddress(Network.getIp().getHostAddress());
            factory.setPort(this.getTlsPort());
            factory.setSslConfiguration(ssl.createSslConfiguration());
            // With implicit SSL the TLS handshake starts as soon as a client connects, instead of
            // after an AUTH command.
            factory.setImplicitSsl(true);

            serverFactory.addListener("default", factory.createListener());
        }

        // The user manager comes from the shared instance, not from this object's own field.
        serverFactory.setUserManager(FtpServer.getInstance().getUserManager());

        FileSystemFactory fileSystemFactory = new FileSystemFactory();

        // Homes are not created, so FileSystemFactory rejects a login whose home directory does
        // not exist.
        fileSystemFactory.setCreateHome(false);

        serverFactory.setFileSystem(fileSystemFactory);

        org.apache.ftpserver.FtpServer ftpServer = serverFactory.createServer();

        ftpServer.start();

        // Stored only after start() returns, so if start() throws, isRunning() still reports
        // false.
        this.ftpServer = ftpServer;
    }

    public void stop(){
        this.ftpServer.stop();
    }

    public UserManager getUserManager(){
        return this.userManager;
    }

    public static FtpServer getInstance(){
        if(instance == null){
            instance = new FtpServer();
        }

        return instance;
    }
}
