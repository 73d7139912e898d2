/*
 * Payload of the addChannel event: the names of channels to join; the field starts as an empty
 * list.
 */
package com.obvira.daemon.relay.server.listener.addChannels;

import java.util.ArrayList;
import java.util.List;

class Input {
    private List<String> channels = new ArrayList<>();

    public List<String> getChannels() {
        return this.channels;
    }
}
