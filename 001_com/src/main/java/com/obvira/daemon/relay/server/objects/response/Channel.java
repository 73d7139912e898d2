/*
 * Empty response type for a channel; it holds no fields.
 */
package com.obvira.daemon.relay.server.objects.response;

public class Channel {

}
