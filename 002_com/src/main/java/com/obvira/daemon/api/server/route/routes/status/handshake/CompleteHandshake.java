package com.obvira.daemon.api.server.route.routes.status.handshake;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.infrastructure.node.self.status.handshake.StatusHandshake;
import com.obvira.daemon.infrastructure.node.self.status.handshake.StatusHandshakes;
import com.obvira.daemon.infrastructure.node.self.status.handshake.session.StatusHandshakeSession;
import com.obvira.daemon.infrastructure.node.self.status.handshake.session.StatusHandshakeSessionNotFoundException;
import com.obvira.daemon.infrastructure.node.self.status.handshake.session.StatusHandshakeSessions;

/**
 * Completes the status handshake belonging to the session given by "session_id".
 */
public class CompleteHandshake extends Route<Void> {
    private final Request request;
    private StatusHandshakeSession session;

    public CompleteHandshake(Request request, Response response) {
        super(request, response);
        this.request = request;
    }

    @Override
    public Void execute() throws Exception {
        StatusHandshake handshake = this.getHandshake();
        handshake.complete();

        return null;
    }

    /**
     * StatusHandshakes is looked up by the session object, not by the id string.
     */
    public StatusHandshake getHandshake() throws RequestParameterException {
        return StatusHandshakes.get(this.getSession());
    }

    /**
     * The session is cached after the first non-null lookup, so before() and execute() share one
     * session. A null result is not cached, so the next call repeats the lookup.
     */
    public StatusHandshakeSession getSession() throws RequestParameterException {
        if(this.session == null) {
            String id = this.getId();
            this.session = StatusHandshakeSessions.get(id);
        }

        return this.session;
    }

    @Override
    public void before() throws Exception {
        // The id is read here only to build the error message.
        String id = this.getId();
        StatusHandshakeSession session = this.getSession();

        // Throws StatusHandshakeSessionNotFoundException when no session matches the id.
        if(session == null) {
            throw new StatusHandshakeSessionNotFoundException("Status handshake with id " + id + " not found");
        }
    }

    private String getId() throws RequestParameterException {
        return this.request.getInput().getParameters().get("session_id").getValue();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
                "session_id"
        };
    }
}
