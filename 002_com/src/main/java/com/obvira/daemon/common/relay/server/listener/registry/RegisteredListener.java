/*
 * Pairs a listener with its registration name and its server. The stored name is what
 * destroyListener hands to the server API to remove handlers.
 */
package com.obvira.daemon.common.relay.server.listener.registry;

import com.obvira.daemon.common.relay.server.RelayServer;
import com.obvira.daemon.common.relay.server.listener.IListener;

public class RegisteredListener
{
    private final RelayServer server;
    private final String name;
    private final IListener listener;

    public RegisteredListener(RelayServer server, String name, IListener listener)
    {
        this.server = server;
        this.name = name;
        this.listener = listener;
    }

    public String getName()
    {
        return this.name;
    }

    public IListener getListener()
    {
        return this.listener;
    }

    public void destroyListener()
    {
        // Removes, through the server API, every handler registered under this entry's name, so
        // other handlers sharing that name are removed as well.
        this.server.getApi().removeAllListeners(this.getName());
    }
}
