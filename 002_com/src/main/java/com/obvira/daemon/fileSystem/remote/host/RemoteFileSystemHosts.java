/*
 * Loads the configured remote file-system hosts from the daemon API, starts or stops them in bulk,
 * and keeps the process-wide list of running hosts. getAll feeds start and stop. Each host's own
 * start and stop call addRunning and removeRunning, and implementationIsRunning answers every
 * host's isRunning from that list. The list is copy-on-write, so a loop over it keeps a fixed
 * snapshot even while other threads add or remove hosts.
 */
package com.obvira.daemon.fileSystem.remote.host;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.common.cache.CachedValue;
import com.obvira.daemon.common.network.Network;
import com.obvira.daemon.fileSystem.remote.host.implementation.sftp.SFTPHostImplementation;
import com.google.gson.JsonElement;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteFileSystemHosts
{
    private static final CachedValue<List<RemoteFileSystemHost>> hosts = new CachedValue<>();
    private static final List<RemoteFileSystemHost> running = new CopyOnWriteArrayList<>();

    /*
    Map with all the available implementations
    */
    private static final Map<String, Class<?>> implementations = new HashMap<String, Class<?>>()
    {{
        // getAll looks up only the SFTP key, so an entry added to this map is not used until
        // getAll also matches its name.
        put("SFTP", SFTPHostImplementation.class);
    }};

    /*
    Start the hosts
    */
    public static void start() throws Exception
    {
        for (RemoteFileSystemHost host : getAll())
        {
            // Skipping hosts that are already running keeps SFTPHostImplementation.start from
            // throwing its "Already running" exception.
            if (!host.isRunning())
            {
                host.start();
            }
        }
    }

    /*
    Stop the hosts
    */
    public static void stop() throws Exception
    {
        for (RemoteFileSystemHost host : getAll())
        {
            // Only running hosts are stopped, because the SFTP implementation throws "Not running"
            // otherwise.
            if (host.isRunning())
            {
                host.stop();
            }
        }
    }

    /*
    Returns running implementations
    */
    public static List<RemoteFileSystemHost> getRunning()
    {
        return running;
    }

    /*
    Tell to the daemon if a file system implementation is running
    */
    public static boolean implementationIsRunning(RemoteFileSystemHost host)
    {
        for(RemoteFileSystemHost _host : getRunning())
        {
            if (host == _host)
            {
                return true;
            }
        }

        return false;
    }

    /*
    Add running instance
    */
    public static void addRunning(RemoteFileSystemHost host)
    {
        running.add(host);
    }

    /*
    Remove running instance
    */
    public static void removeRunning(RemoteFileSystemHost host)
    {
        running.remove(host);
    }

    /*
    Get from api
    */
    public static List<RemoteFileSystemHost> getAll() throws Exception
    {
        return hosts.handle(() -> {
            ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/remote/host/all");
            QueryResponse queryResponse = query.get();

            List<RemoteFileSystemHost> hosts = new ArrayList<>();
            // Each element must carry implementation.name, ip, port and isSecure; a missing field
            // makes the get chain throw and aborts the whole load.
            for (JsonElement element : queryResponse.getJsonObject().get("response").getAsJsonArray())
            {
                String implementationName = element.getAsJsonObject().get("implementation").getAsJsonObject().get("name").getAsString();

                Class<?> implementationClass = null;
                // The match ignores case, so "sftp" and "SFTP" both select the SFTP class; any
                // other name leaves the class null and that entry is skipped.
                if (implementationName.equalsIgnoreCase("SFTP"))
                {
                    implementationClass = implementations.get("SFTP");
                }

                if (implementationClass == null)
                {
                    continue;
                }

                hosts.add(new RemoteFileSystemHost(
                    implementationClass,
                    (!element.getAsJsonObject().get("ip").isJsonNull())
                        ? InetAddress.getByName(element.getAsJsonObject().get("ip").getAsString())
                        : Network.getIp(),
                    element.getAsJsonObject().get("port").getAsInt(),
                    element.getAsJsonObject().get("isSecure").getAsBoolean()
                ));
            }
            return hosts;
        });
    }
}
