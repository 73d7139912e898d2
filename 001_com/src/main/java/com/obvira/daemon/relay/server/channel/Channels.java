package com.obvira.daemon.relay.server.channel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Global registry. The copy-on-write list lets callers iterate while channels are added or
 * removed.
 */
public class Channels
{

    /**
     * All registered channels
     */
    private static List<Channel> channels = new CopyOnWriteArrayList<Channel>();

    /**
     * Get all channels
     *
     * @return the channels
     */
    public static List<Channel> getAll()
    {
        return Channels.channels;
    }

    /**
     * Get channel by name
     *
     * @param name
     * @return
     */
    public static synchronized Channel get(final String name)
    {
        // Never returns null. When no name matches, a new channel is created and registered.
        if (Channels.exists(name))
        {
            for (Channel channel : Channels.getAll())
            {
                if (channel.compareName(name))
                {
                    return channel;
                }
            }
        }

        Channel channel = new Channel(name);
        Channels.getAll().add(channel);

        return channel;
    }

    /**
     * Determine if a channel exists
     *
     * @param name
     * @return
     */
    public static boolean exists(final String name)
    {
        for (Channel channel : Channels.getAll())
        {
            // Matching ignores case, so "Lobby" and "lobby" refer to the same channel.
            if (channel.compareName(name))
            {
                return true;
            }
        }

        return false;
    }
}
