/*
 * Starts a plain HTTP API server on a configured port and stops it again on teardown. initialize
 * creates a new server through ApiServers, sets the port from getPort and starts it. destroy looks
 * the port up again and stops every running registered server on that port, so the match depends
 * on the configured value staying the same between the two calls.
 */
package com.obvira.daemon.initialization.implementation.services;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.api.server.ApiServers;
import com.obvira.daemon.common.config.Config;

public class HttpApiServiceInitializer extends ServiceInitializerImplementation
{
    @Override
    public void initialize() throws Exception
    {
        ApiServer httpInstance = ApiServers.createInstance();
        httpInstance.setPort(this.getPort());
        httpInstance.start();
    }

    @Override
    public void destroy() throws Exception
    {
        for (ApiServer server : ApiServers.getInstances())
        {
            if (server.isRunning() && server.getPort() == this.getPort())
            {
                server.stop();
            }
        }
    }

    /**
     * Reads api.server.http.port from daemon.properties as an Integer and falls back to 2145 when
     * the key is absent.
     */
    private int getPort() throws Exception
    {
        return Config.getFile("daemon.properties").valueExists("api.server.http.port")
                ? Config.getFile("daemon.properties").getValue(
                        "api.server.http.port",
                        Integer.class
                )
                : 2145;
    }
}
