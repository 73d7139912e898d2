/*
 * Contract for components that register their socket event handlers when listen runs.
 */
package com.obvira.daemon.common.relay.server.listener;

public interface IListener
{

    void listen();

}
