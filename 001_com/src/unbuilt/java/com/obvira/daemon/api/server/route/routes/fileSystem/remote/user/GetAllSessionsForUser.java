/*
 * Lists the remote file-system sessions of the single user named by user_name. execute looks the
 * user up in RemoteFileSystemUsers, then wraps each of that user's sessions in order as a Session
 * view. Each view carries user name, implementation, socket host and port. The nested views match
 * those of the all-sessions route, so both routes produce the same JSON shape.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.remote.user;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUserSession;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUsers;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import spark.Request;
import spark.Response;

public class GetAllSessionsForUser extends Route<Object> {
    public GetAllSessionsForUser(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<Session> execute() throws Exception {
        // The user_name value goes straight into the registry lookup. It is the one parameter that
        // getRequiredParameters declares for this route.
        RemoteFileSystemUser user = RemoteFileSystemUsers.get(getParameters().get("user_name").getValue());

        List<Session> sessions = new ArrayList<>();

        for (RemoteFileSystemUserSession userSession : user.getSessions()) {
            sessions.add(new Session(userSession));
        }

        return sessions;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "user_name" };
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

        /**
         * The fields are copied at construction, and the socket host comes from getHostName, which
         * may resolve a bare IP to a name.
         */
        public Session(RemoteFileSystemUserSession session) {
            this.userName = session.getUser().getName();
            this.implementation = new Implementation(session.getHostImplementation());
            this.socketHost = session.getSocketAddress().getHostName();
            this.socketPort = session.getSocketAddress().getPort();
        }

        /**
         * The implementation name is serialised as the literal SFTP whatever implementation object
         * is supplied.
         */
        private static class Implementation {
            @SerializedName("name")
            private String name = "SFTP";

            public Implementation(IRemoteFileSystemHostImplementation implementation) {

            }
        }
    }
}
