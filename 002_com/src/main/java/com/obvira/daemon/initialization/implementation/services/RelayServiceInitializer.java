/*
 * Starts the primary relay server from RelayServers on initialize and stops that same primary
 * instance on destroy.
 */
package com.obvira.daemon.initialization.implementation.services;

import com.obvira.daemon.relay.server.RelayServers;

public class RelayServiceInitializer extends ServiceInitializerImplementation
{
    @Override
    public void initialize() throws Exception
    {
        RelayServers.getPrimaryInstance().start();
    }

    @Override
    public void destroy() throws Exception
    {
        RelayServers.getPrimaryInstance().stop();
    }
}
