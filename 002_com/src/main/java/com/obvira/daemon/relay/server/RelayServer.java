package com.obvira.daemon.relay.server;

import java.util.UUID;

/**
 * The daemon's relay server instance: the common relay server with an id, so that routes can
 * address it through RelayServers.
 */
public class RelayServer extends com.obvira.daemon.common.relay.server.RelayServer
{
    private final UUID id = UUID.randomUUID();

    public UUID getId()
    {
        return this.id;
    }
}
