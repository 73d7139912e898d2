/*
 * Disconnects one remote file system user session, matched by user name and client socket address.
 * It scans every host's sessions and stops at the first one whose user name equals user_name and
 * whose address matches socket_host and socket_port. That session is passed to its host's
 * disconnectSession. The route returns null whether or not a session matched.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.remote.user;

import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHost;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;

import java.net.InetSocketAddress;

public class DisconnectSession extends Route<Object> {
    public DisconnectSession(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        // socket_port is parsed as an integer. Building an InetSocketAddress from a host string
        // tries to resolve that host.
        InetSocketAddress socketAddress = new InetSocketAddress(request.getInput().getParameters().get("socket_host").getValue(), request.getInput().getParameters().get("socket_port").getValue(new IntegerRequestParameterTransformer()));

        for (RemoteFileSystemHost host : RemoteFileSystemHosts.getAll()) {
            for (RemoteFileSystemUserSession session : host.getSessions()) {
                if (!session.getUser().getName().equals(this.request.getInput().getParameters().get("user_name").getValue())) {
                    continue;
                } else if (!(session.getSocketAddress().getHostName() + ":" + session.getSocketAddress().getPort()).equals(socketAddress.getHostName() + ":" + socketAddress.getPort())) {
                    continue;
                }

                // Returning right after the disconnect ends both loops. So at most one session is
                // disconnected, and host.getSessions() is not iterated further after it may have
                // changed.
                host.disconnectSession(session);
                return null;
            }
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
                "user_name",
                "socket_host",
                "socket_port"
        };
    }
}
