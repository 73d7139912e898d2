/*
 * Payload type for the getChannels event; it carries no fields.
 */
package com.obvira.daemon.relay.server.listener.getChannels;

class Input {

}
