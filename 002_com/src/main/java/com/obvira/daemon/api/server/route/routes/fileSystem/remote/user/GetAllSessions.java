/*
 * Lists every remote file system user session known to RemoteFileSystemUserSessions. Each
 * RemoteFileSystemUserSession is copied into a private Session object holding the user name, an
 * implementation descriptor, and the client socket host and port. The list of these objects is
 * returned as the route result. An empty registry gives an empty list.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.remote.user;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSessions;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAllSessions extends Route<Object> {
    public GetAllSessions(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<Session> execute() throws Exception {
        List<Session> sessions = new ArrayList<>();

        for (RemoteFileSystemUserSession session : RemoteFileSystemUserSessions.getAll()) {
            sessions.add(new Session(session));
        }

        return sessions;
    }

    private static class Session {
        @SerializedName("userName")
        private String userName;
        @SerializedName("implementation")
        private Implementation implementation;
        @SerializedName("socketHost")
        private String socketHost;
        @SerializedName("socketPort")
        private int socketPort;

        public Session(RemoteFileSystemUserSession session) {
            this.userName = session.getUser().getName();
            this.implementation = new Implementation(session.getHostImplementation());
            // On an address built from an IP literal, getHostName may do a reverse DNS lookup, so
            // listing many sessions can wait on name resolution.
            this.socketHost = session.getSocketAddress().getHostName();
            this.socketPort = session.getSocketAddress().getPort();
        }

        /**
         * Serialized as an object with one key, name, so clients read the implementation as
         * implementation.name.
         */
        private static class Implementation {
            @SerializedName("name")
            private String name = "SFTP";

            public Implementation(IRemoteFileSystemHostImplementation implementation) {
            }
        }
    }
}
