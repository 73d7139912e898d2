/*
 * Payload of the "removeChannel" event, listing the channel names to leave; the list defaults to
 * empty.
 */
package com.obvira.daemon.relay.server.listener;

import java.util.ArrayList;
import java.util.List;

public class RemoveChannelsListenerInput
{
    private List<String> channels = new ArrayList<>();

    public List<String> getChannels ()
    {
        return channels;
    }
}
