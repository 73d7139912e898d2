package com.obvira.daemon.api.server;

import java.util.List;

/**
 * Creates and lists the daemon's API servers; shares its list with ApiServer.getInstances().
 */
public class ApiServers {
    public static ApiServer createInstance() {
        return ApiServer.createInstance();
    }

    public static List<ApiServer> getInstances() {
        return ApiServer.getInstances();
    }
}
