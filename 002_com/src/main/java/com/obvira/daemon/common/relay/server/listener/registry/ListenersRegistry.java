/*
 * Keeps an ordered list of named listeners for one relay server and fills it with four defaults
 * when it is built. Registering a name that is already taken replaces the old entry, so names stay
 * unique within the list. listen() starts each entry's listener in list order, and every lookup is
 * a linear scan that compares names with equals.
 */
package com.obvira.daemon.common.relay.server.listener.registry;

import com.obvira.daemon.common.relay.server.RelayServer;
import com.obvira.daemon.common.relay.server.listener.AddChannelListener;
import com.obvira.daemon.common.relay.server.listener.ChannelExistsListener;
import com.obvira.daemon.common.relay.server.listener.GetChannelsListener;
import com.obvira.daemon.common.relay.server.listener.IListener;
import com.obvira.daemon.common.relay.server.listener.RemoveChannelsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ListenersRegistry
{
    private final RelayServer server;
    private final List<RegisteredListener> listeners = new ArrayList<>();

    public ListenersRegistry(RelayServer server)
    {
        this.server = server;
        // The server must be assigned before this call, because each default listener is built
        // from this.server.
        this.registerDefaultListeners();
    }

    public void listen()
    {
        // Goes through getListeners(), so any entry a caller added to the returned list is started
        // here too.
        for (RegisteredListener registeredListener : this.getListeners())
        {
            registeredListener.getListener().listen();
        }
    }

    public List<RegisteredListener> getListening()
    {
        return this.getListeners().stream().filter(listener ->
            this.isListening(listener.getListener().getClass())
        ).collect(Collectors.toList());
    }

    public boolean isListening(Class<? extends IListener> listenerClass)
    {
        for (RegisteredListener registeredListener : this.getListeners())
        {
            if (registeredListener.getListener().getClass().equals(listenerClass))
            {
                return true;
            }
        }
        return false;
    }

    public List<RegisteredListener> getListeners()
    {
        // Returns the backing list itself, so callers that add to it or remove from it change the
        // registry directly.
        return this.listeners;
    }

    public RegisteredListener getListener(String name)
    {
        // Returns the first entry with a matching name, or null when there is none, which callers
        // treat as "not registered".
        Optional<RegisteredListener> listener = this.getListeners().stream().filter(_listener ->
            _listener.getName().equals(name)
        ).findFirst();
        return listener.orElse(null);
    }

    public void removeListener(RegisteredListener listener)
    {
        // RegisteredListener does not override equals, so List.remove matches by identity and
        // drops only this exact instance.
        this.listeners.remove(listener);
    }

    public void removeListener(String name)
    {
        RegisteredListener listener = this.getListener(name);
        if (listener != null)
        {
            this.removeListener(listener);
        }
    }

    public void registerListener(String name, IListener listener)
    {
        if (this.getListener(name) != null)
        {
            // The old entry is removed and the new one is appended to the end, so it also moves to
            // the end of the listen() order. For example, registering "addChannel" again makes it
            // start after "removeChannels".
            this.removeListener(name);
        }
        this.listeners.add(new RegisteredListener(this.server, name, listener));
    }

    private void registerDefaultListeners()
    {
        this.registerListener("addChannel", new AddChannelListener(this.server));
        this.registerListener("channelExists", new ChannelExistsListener(this.server));
        this.registerListener("getChannels", new GetChannelsListener(this.server));
        this.registerListener("removeChannels", new RemoveChannelsListener(this.server));
    }
}
