/*
 * Runs a netty-socketio server that tracks connected clients, channels and message listeners. The
 * constructor creates these managers once and shares them through getters. start builds the
 * configuration, enables TLS from the key store when it can, registers the connect and disconnect
 * handlers and the message listeners, then starts the server. stop deletes every client before
 * stopping the server. Port and security settings take effect only when they are set before start.
 */
package com.obvira.daemon.common.relay.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.protocol.JacksonJsonSupport;
import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.common.network.Network;
import com.obvira.daemon.common.relay.server.channel.RelayChannels;
import com.obvira.daemon.common.relay.server.client.RelayClient;
import com.obvira.daemon.common.relay.server.client.RelayClients;
import com.obvira.daemon.common.relay.server.listener.registry.ListenersRegistry;
import com.obvira.daemon.common.security.keyStore.KeyStore;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelayServer {

    private static final Logger logger = LoggerFactory.getLogger(RelayServer.class);

    private final RelayChannels channels;
    private final RelayClients clients;
    private final ListenersRegistry listeners;

    /**
     * Null until start builds the server; hasStarted relies on this.
     */
    private com.corundumstudio.socketio.SocketIOServer api;
    /**
     * Null means no port was set, so getPort falls back to 2148.
     */
    private Integer port;
    private boolean secure = true;

    public RelayServer() {
        // Manager classes
        channels = new RelayChannels(this);
        clients = new RelayClients(this);
        listeners = new ListenersRegistry(this);
    }

    public void start() throws Exception {
        int port = getPort();

        logger.info("Starting relay server on port " + port);

        final Configuration configuration = new Configuration();
        configuration.setJsonSupport(new JacksonJsonSupport());
        // Binds to the address returned by Network.getIp().
        configuration.setHostname(Network.getIp().getHostAddress());

        // Configure port
        configuration.setPort(port);

        // Configure SSL/TLS for secure connections
        if (isSecure() && KeyStore.hasFile() && KeyStore.getFile().exists() && KeyStore.hasPassword()) {
            // Reached only when security is on and an existing key store file and a password are
            // configured; otherwise the server starts without TLS.
            configuration.setKeyStore(new ByteArrayInputStream(Files.readAllBytes(KeyStore.getFile().toPath())));
            configuration.setKeyStorePassword(KeyStore.getPassword());
        }

        SocketConfig socketConfiguration = configuration.getSocketConfig();
        // Address reuse lets a restart bind the port again while sockets from an earlier run
        // linger.
        socketConfiguration.setReuseAddress(true);

        // Build the server
        setApi(new com.corundumstudio.socketio.SocketIOServer(configuration));

        // Handle connections
        api.addConnectListener(socketIoClient -> {
            try {
                // Only unknown session ids get a new client, so a repeated connect event for the
                // same session does not create a duplicate.
                if (!getClients().exists(socketIoClient.getSessionId())) {
                    getClients().create(socketIoClient);
                }
            } catch (Exception e) {
                // Failures are printed and not rethrown to the server.
                e.printStackTrace();
            }
        });

        // Handle disconnections
        api.addDisconnectListener(socketIoClient -> {
            // Sessions without a tracked client are ignored.
            if (getClients().exists(socketIoClient.getSessionId())) {
                RelayClient client = getClients().get(socketIoClient.getSessionId());
                client.delete();
            }
        });

        // Listen for messages
        getListeners().listen();

        // Start the server
        api.start();
    }

    public void stop() throws Exception {
        if (!hasStarted()) {
            // Thrown when start has not yet built the server.
            throw new Exception("Server is currently not running");
        }

        // Delete all clients gracefully
        logger.info("Stopping relay server");
        // Clients are deleted before the server stops, so each one is cleaned up through
        // RelayClient.delete.
        getClients().getAll().forEach(RelayClient::delete);
        getApi().stop();
    }

    public boolean hasStarted() {
        return getApi() != null;
    }

    public int getPort() throws ConfigException {
        if (port != null) {
            return port;
        }

        // Example: setPort(9000) makes this return 9000; without that call the result is 2148.
        return 2148;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setIsSecure(boolean secure) {
        this.secure = secure;
    }

    public RelayChannels getChannels() {
        return channels;
    }

    public RelayClients getClients() {
        return clients;
    }

    public ListenersRegistry getListeners() {
        return listeners;
    }

    public SocketIOServer getApi() {
        return api;
    }

    private void setApi(SocketIOServer api) {
        this.api = api;
    }
}
