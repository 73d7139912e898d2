/*
 * Payload of the channelExists event: the channel name to look up.
 */
package com.obvira.daemon.relay.server.listener.channelExists;

class Input {
    private String name;

    public String getName() {
        return this.name;
    }
}
