/*
 * Payload of the "channelExists" event: the channel name to look up.
 */
package com.obvira.daemon.relay.server.listener;

public class ChannelExistsListenerInput
{
    private String name;
    public String getName ()
    {
        return name;
    }
}
