/*
 * Disconnects the remote file-system session that belongs to a named user at a given socket host
 * and port. execute scans every host's sessions and returns at the first match, so at most one
 * session is disconnected per call. When nothing matches it returns null just the same, without
 * raising an error.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.remote.user;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHost;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUserSession;

import java.net.InetSocketAddress;

import spark.Request;
import spark.Response;

public class DisconnectSession extends Route<Object> {
    public DisconnectSession(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        // The address is built from the request parameters so that its host name and port can be
        // compared with each session's address in the same textual form.
        InetSocketAddress socketAddress = new InetSocketAddress(
            getParameters().get("socket_host").getValue(),
            getParameters().get("socket_port").getValue(Integer.class)
        );

        for (RemoteFileSystemHost remoteFileSystemHost : RemoteFileSystemHosts.getAll()) {
            for (RemoteFileSystemUserSession remoteFileSystemUserSession : remoteFileSystemHost.getSessions()) {
                // A session matches only if both the user name and the host:port text agree. For
                // example, user a at host h and port 22 is compared as "h:22" against the
                // session's own "h:22".
                if (remoteFileSystemUserSession.getUser().getName().equals(getParameters().get("user_name").getValue()) &&
                        (remoteFileSystemUserSession.getSocketAddress().getHostName() + ":" + remoteFileSystemUserSession.getSocketAddress().getPort())
                        .equals(socketAddress.getHostName() + ":" + socketAddress.getPort())) {
                    remoteFileSystemHost.disconnectSession(remoteFileSystemUserSession);

                    return null;
                }
            }
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "user_name", "socket_host", "socket_port" };
    }
}
