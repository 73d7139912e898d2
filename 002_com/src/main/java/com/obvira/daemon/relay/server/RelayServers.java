package com.obvira.daemon.relay.server;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the daemon's relay server instances. The primary instance is created on first use.
 */
public class RelayServers
{
    private static final List<RelayServer> instances = new CopyOnWriteArrayList<>();

    private static RelayServer primaryInstance;

    public static List<RelayServer> getInstances()
    {
        return instances;
    }

    /**
     * Returns null when no instance has the id.
     */
    public static RelayServer getInstanceById(String id)
    {
        for (RelayServer server : instances)
        {
            if (server.getId().toString().equalsIgnoreCase(id))
            {
                return server;
            }
        }

        return null;
    }

    public static synchronized RelayServer getPrimaryInstance() throws Exception
    {
        if (primaryInstance == null)
        {
            RelayServer server = new RelayServer();

            // -relay-server-port wins over relay.server.port in the config; otherwise the default
            // port is kept.
            if (Application.args.relayServerPort != null)
            {
                server.setPort(Application.args.relayServerPort);
            }
            else
            {
                ConfigFile config = Config.getDefaultFile();

                if (config != null && config.valueExists("relay.server.port"))
                {
                    server.setPort(config.getValue("relay.server.port", Integer.class));
                }
            }

            primaryInstance = server;
            instances.add(server);
        }

        return primaryInstance;
    }
}
