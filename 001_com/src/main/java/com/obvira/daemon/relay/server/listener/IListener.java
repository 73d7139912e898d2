/*
 * Groups relay event listener classes; its own static listen does nothing.
 */
package com.obvira.daemon.relay.server.listener;

import com.corundumstudio.socketio.SocketIOServer;

public interface IListener {
    public static void listen(SocketIOServer socketIoServer) {

    }
}
