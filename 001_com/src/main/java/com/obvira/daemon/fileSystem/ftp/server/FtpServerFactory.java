package com.obvira.daemon.fileSystem.ftp.server;

import java.util.Map;

import org.apache.ftpserver.ConnectionConfig;
import org.apache.ftpserver.command.CommandFactory;
import org.apache.ftpserver.ftplet.FileSystemFactory;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.ftpletcontainer.impl.DefaultFtpletContainer;
import org.apache.ftpserver.impl.DefaultFtpServerContext;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.message.MessageResource;

public class FtpServerFactory extends org.apache.ftpserver.FtpServerFactory {

    private DefaultFtpServerContext serverContext = new DefaultFtpServerContext();

    /**
     * Create the server instance.
     * @return The server
     */
    @Override
    public org.apache.ftpserver.FtpServer createServer() {
        return new DefaultFtpServer(serverContext);
    }

    /**
     * Get the listener map.
     * @return The map of Listeners
     */
    @Override
    public Map<String,Listener> getListeners() {
        return serverContext.getListeners();
    }

    /**
     * Get listener details.
     * @param name The listener name
     * @return The specified listener
     */
    @Override
    public Listener getListener(String name) {
        return serverContext.getListener(name);
    }

    /**
     * Add listener.
     * @param name Listener name
     * @param listener The listener object
     */
    @Override
    public void addListener(String name, Listener listener) {
        serverContext.addListener(name, listener);
    }

    /**
     * Set the listener map.
     * @param listeners The map of listeners
     */
    @Override
    public void setListeners(Map<String,Listener> listeners) {
        serverContext.setListeners(listeners);
    }

    /**
     * Get map of ftplets.
     * @return The map of ftplets
     */
    @Override
    public Map<String,Ftplet> getFtplets() {
        return serverContext.getFtpletContainer().getFtplets();
    }

    /**
     * Set the Ftplet map.
     * @param ftplets The map of ftplet
     */
    @Override
    public void setFtplets(Map<String,Ftplet> ftplets) {
        serverContext.setFtpletContainer(new DefaultFtpletContainer(ftplets));
    }

    /**
     * Get the user manager object.
     * @return The user manager
     */
    @Override
    public UserManager getUserManager() {
        return serverContext.getUserManager();
    }

    /**
     * Set the user manager object.
     * @param userManager The user manager
     */
    @Override
    public void setUserManager(UserManager userManager) {
        serverContext.setUserManager(userManager);
    }

    /**
     * Get the file system factory.
     * @return The file system factory
     */
    @Override
    public FileSystemFactory getFileSystem() {
        return serverContext.getFileSystemManager();
    }

    /**
     * Set the file system factory.
     * @param fileSystem The file system factory
     */
    @Override
    public void setFileSystem(FileSystemFactory fileSystem) {
        serverContext.setFileSystemManager(fileSystem);
    }

    /**
     * Get the command factory.
     * @return The command factory
     */
    @Override
    public CommandFactory getCommandFactory() {
        return serverContext.getCommandFactory();
    }

    /**
     * Set the command factory.
     * @param commandFactory The command factory
     */
    @Override
    public void setCommandFactory(CommandFactory commandFactory) {
        serverContext.setCommandFactory(commandFactory);
    }

    /**
     * Get the message resource object.
     * @return The message resource
     */
    @Override
    public MessageResource getMessageResource() {
        return serverContext.getMessageResource();
    }

    /**
     * Set the message resource object.
     * @param messageResource The message resource
     */
    @Override
    public void setMessageResource(MessageResource messageResource) {
        serverContext.setMessageResource(messageResource);
    }

    /**
     * Get the connection config object.
     * @return The connection config
     */
    @Override
    public ConnectionConfig getConnectionConfig() {
        return serverContext.getConnectionConfig();
    }

    /**
     * Set the connection config object.
     * @param connectionConfig The connection config
     */
    @Override
    public void setConnectionConfig(ConnectionConfig connectionConfig) {
        serverContext.setConnectionConfig(connectionConfig);
    }
}
