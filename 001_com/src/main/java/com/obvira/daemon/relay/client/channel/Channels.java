/*
 * Static factory that builds a new Channel for the given name on every call, with no caching.
 */
package com.obvira.daemon.relay.client.channel;

public class Channels {

    public static Channel get(String name) {
        return new Channel(name);
    }

}
