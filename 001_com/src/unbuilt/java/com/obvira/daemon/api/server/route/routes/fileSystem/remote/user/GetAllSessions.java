/*
 * Lists every session held by RemoteFileSystemUserSessions as JSON records carrying user name,
 * host implementation, socket host and socket port. execute wraps each session in a Session view
 * and keeps the registry's order. This route reads no request parameters.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.remote.user;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUserSession;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUserSessions;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import spark.Request;
import spark.Response;

public class GetAllSessions extends Route<Object> {
    public GetAllSessions(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<Session> execute() throws Exception {
        List<Session> sessions = new ArrayList<>();

        for (RemoteFileSystemUserSession userSession : RemoteFileSystemUserSessions.getAll()) {
            sessions.add(new Session(userSession));
        }

        return sessions;
    }

    /**
     * The view copies values out of the session when it is built. The serialised response is
     * therefore a snapshot taken at that moment, not a live reference to the session.
     */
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
            // InetSocketAddress.getHostName may perform a reverse lookup when the address holds
            // only an IP, so this line can block on name resolution.
            this.socketHost = session.getSocketAddress().getHostName();
            this.socketPort = session.getSocketAddress().getPort();
        }

        /**
         * This view serialises with the name SFTP for every session, whichever implementation is
         * passed to its constructor.
         */
        private static class Implementation {
            @SerializedName("name")
            private String name = "SFTP";

            public Implementation(IRemoteFileSystemHostImplementation implementation) {

            }
        }
    }
}
