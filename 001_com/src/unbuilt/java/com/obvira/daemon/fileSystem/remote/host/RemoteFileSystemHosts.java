/*
 * Loads the daemon's remote file system hosts from the API once, keeps them in a static list, and
 * starts or stops each of them. Each entry of the response names an implementation, which is
 * mapped to a class through a fixed table; entries whose name has no class are skipped. Later
 * calls to getAll return the cached list without asking the API again.
 */
package com.obvira.daemon.fileSystem.remote.host;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.QueryResponse;
import com.obvira.daemon.common.network.Network;
import com.obvira.daemon.fileSystem.remote.host.implementation.sftp.SFTPHostImplementation;
import com.google.gson.JsonElement;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteFileSystemHosts {

    /**
     * List of known implementation classes this daemon supports
     */
    private static Map<String, Class<?>> implementations = new HashMap<String, Class<?>>() {{
        put("SFTP", SFTPHostImplementation.class);
    }};

    private static List<RemoteFileSystemHost> hosts;

    public static void start() throws Exception {
        for (RemoteFileSystemHost host : getAll()) {
            // The check matters because the SFTP implementation throws when started while already
            // running, or stopped while not running.
            if (!host.isRunning()) {
                host.start();
            }
        }
    }

    public static void stop() throws Exception {
        for (RemoteFileSystemHost host : getAll()) {
            if (host.isRunning()) {
                host.stop();
            }
        }
    }

    public static List<RemoteFileSystemHost> getAll() throws Exception {
        if (RemoteFileSystemHosts.hosts == null) {
            ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/remote/host/all");

            QueryResponse queryResponse = query.get();

            List<RemoteFileSystemHost> hosts = new ArrayList<>();

            for (JsonElement element : queryResponse.getJsonObject().get("response").getAsJsonArray()) {
                String implementationName = element.getAsJsonObject().get("implementation").getAsJsonObject().get("name").getAsString();

                Class<?> implementationClass = null;

                // The name is compared ignoring case, so "sftp" and "SFTP" both map to the SFTP
                // class.
                if (implementationName.equalsIgnoreCase("SFTP")) {
                    implementationClass = RemoteFileSystemHosts.implementations.get("SFTP");
                }

                if (implementationClass == null) {
                    continue;
                }

                hosts.add(new RemoteFileSystemHost(
                        implementationClass,
                        // Fall back to the node's own IP when none is given
                        !element.getAsJsonObject().get("ip").isJsonNull() ? InetAddress.getByName(element.getAsJsonObject().get("ip").getAsString()) : Network.getIp(),
                        element.getAsJsonObject().get("port").getAsInt(),
                        element.getAsJsonObject().get("isSecure").getAsBoolean()
                ));
            }

            // Stored only after every element is parsed, so a failure such as an unresolvable ip
            // or a missing field leaves the cache null and the next call queries the API again.
            RemoteFileSystemHosts.hosts = hosts;
        }

        return RemoteFileSystemHosts.hosts;
    }
}
