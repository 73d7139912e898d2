/*
 * Lists the remote file system sessions of one user, found by the user_name parameter through
 * RemoteFileSystemUsers. Each session from the user's getSessions is copied into a private Session
 * object with the same fields and JSON keys as the all-sessions listing. Those fields are user
 * name, an implementation descriptor, and the client socket host and port. A user with no sessions
 * yields an empty list.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.remote.user;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUsers;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAllSessionsForUser extends Route<Object> {
    public GetAllSessionsForUser(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<Session> execute() throws Exception {
        RemoteFileSystemUser user = RemoteFileSystemUsers.get(request.getInput().getParameters().get("user_name").getValue());
        List<Session> sessions = new ArrayList<>();

        // The returned list keeps the order in which getSessions yields the sessions.
        for (RemoteFileSystemUserSession session : user.getSessions()) {
            sessions.add(new Session(session));
        }

        return sessions;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "user_name"
        };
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
            this.socketHost = session.getSocketAddress().getHostName();
            // The host name and port come from the session's socket address. getHostName may do a
            // reverse DNS lookup when that address was built from an IP literal.
            this.socketPort = session.getSocketAddress().getPort();
        }

        /**
         * The JSON is an object with the single key name.
         */
        private static class Implementation {
            @SerializedName("name")
            private String name = "SFTP";

            public Implementation(IRemoteFileSystemHostImplementation implementation) {
            }
        }
    }
}
