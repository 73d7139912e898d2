/*
 * Runs the Socket.IO relay server as static state shared by the whole daemon. start builds the
 * server configuration from the network address, the configured or default port and an optional
 * key store. It registers connect and disconnect handlers that keep the Clients registry in step
 * with sessions, attaches the channel listeners and then starts listening. stop deletes every
 * registered client before stopping the server, and it requires start to have created the server
 * first. isHost and getPort read shared configuration and node state so callers can decide whether
 * and where to run the server.
 */
package com.obvira.daemon.relay.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOServer;
import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.common.network.Network;
import com.obvira.daemon.common.security.keyStore.KeyStore;
import com.obvira.daemon.config.Config;
import com.obvira.daemon.infrastructure.node.Nodes;
import com.obvira.daemon.relay.host.Hosts;
import com.obvira.daemon.relay.server.client.Client;
import com.obvira.daemon.relay.server.client.Clients;
import com.obvira.daemon.relay.server.listener.addChannels.AddChannels;
import com.obvira.daemon.relay.server.listener.channelExists.ChannelExists;
import com.obvira.daemon.relay.server.listener.getChannels.GetChannels;
import com.obvira.daemon.relay.server.listener.removeChannels.RemoveChannels;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelayServer
{
    private static Logger logger = LoggerFactory.getLogger(RelayServer.class);

    /**
     * Relay server instance
     */
    private static SocketIOServer server;

    /**
     * Default port that the relay server should run on
     */
    private static int port = 2148;

    /**
     * Start relay server
     *
     * @throws Exception
     */
    public static void start() throws Exception
    {
        // Reads the port once so the log line and the configuration use the same value.
        int port = RelayServer.getPort();

        logger.info("Starting relay server on port " + port, "relay");

        Configuration configuration = new Configuration();
        
        System.out.println(Network.getIp().getHostAddress() + " --> " + port);
        
        configuration.setHostname(Network.getIp().getHostAddress());
        configuration.setPort(port);

        // Key material is loaded only when a key store file is set, present on disk and has a
        // password; otherwise the server is configured without a key store.
        if (KeyStore.hasFile() && KeyStore.getFile().exists() && KeyStore.hasPassword())
        {
            // The whole key store file is read into memory and handed over as a stream.
            configuration.setKeyStore(new ByteArrayInputStream(Files.readAllBytes(KeyStore.getFile().toPath())));
            configuration.setKeyStorePassword(KeyStore.getPassword());
        }

        SocketConfig socketConfiguration = configuration.getSocketConfig();
        // Address reuse lets a restart bind the port again while old sockets are still closing.
        socketConfiguration.setReuseAddress(true);

        RelayServer.server = new SocketIOServer(configuration);

        RelayServer.server.addConnectListener(socketIoClient ->
        {
            try
            {
                // A client is created only for a session ID not already in the registry, so a
                // repeated connect event for the same session adds no duplicate.
                if (!Clients.exists(socketIoClient.getSessionId()))
                {
                    Clients.create(socketIoClient);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });

        RelayServer.server.addDisconnectListener(socketIoClient ->
        {
            // The existence check keeps disconnects for unknown sessions from reaching
            // Clients.get.
            if (Clients.exists(socketIoClient.getSessionId()))
            {
                Client client = Clients.get(socketIoClient.getSessionId());
                client.delete();
            }
        });

        // Listeners are attached before start so that every event arrives with its handler in
        // place.
        AddChannels.listen(RelayServer.server);
        RemoveChannels.listen(RelayServer.server);
        GetChannels.listen(RelayServer.server);
        ChannelExists.listen(RelayServer.server);

        RelayServer.server.start();
    }

    /**
     * Stop the relay server
     */
    public static void stop() throws Exception
    {
        if (!RelayServer.hasStarted())
        {
            throw new Exception("Server is currently not running");
        }

        logger.info("Stopping relay server");

        // Clients are deleted before the server stops, while their sessions are still open.
        Clients.getAll().forEach((client) -> client.delete());

        RelayServer.server.stop();
    }

    /**
     * Determine if relay server has started
     *
     * @return
     */
    public static boolean hasStarted()
    {
        return RelayServer.server != null;
    }

    /**
     * Determine if we are running the relay server
     *
     * @return
     */
    public static boolean isHost() throws Exception
    {
        // The current host's ID and this node's ID are compared ignoring case; with no current
        // host the result is false.
        return Hosts.hasCurrent() && Hosts.getCurrent().getId()
                .equalsIgnoreCase(Nodes.getSelf().getId());
    }

    /**
     * Get port relay server should run on
     *
     * @return
     */
    public static int getPort() throws IOException, ConfigException
    {
        // Falls back to the static port, 2148 unless setPort changed it, when daemon.properties is
        // missing or has no relay.server.port entry.
        if (!Config.fileExists("daemon.properties") || !Config.getFile("daemon.properties").valueExists("relay.server.port"))
        {
            return RelayServer.port;
        }

        return Config.getFile("daemon.properties").getValue("relay.server.port", Integer.class);
    }

    /**
     * Set port relay server should run on
     *
     * @param port
     */
    public static void setPort(final int port)
    {
        RelayServer.port = port;
    }
}
