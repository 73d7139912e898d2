/*
 * Keeps a process-wide list of Session objects. createSession wraps the Spark pair and stores it.
 * Lookups and removal scan the list and compare Spark objects by identity, so only the exact
 * instance passed to createSession matches. A session stays in the list until
 * removeSessionBySparkRequest is called.
 */
package com.obvira.daemon.common.api.server.session;

import java.util.concurrent.CopyOnWriteArrayList;

import spark.Request;
import spark.Response;

public class Sessions {

    /**
     * Copy-on-write lets lookups iterate while other threads add or remove without
     * ConcurrentModificationException; each write copies the whole list.
     */
    private static final CopyOnWriteArrayList<Session> sessions = new CopyOnWriteArrayList<>();

    public static CopyOnWriteArrayList<Session> getSessions() {
        return sessions;
    }

    public static Session createSession(Request sparkRequest, Response sparkResponse) {
        com.obvira.daemon.common.api.server.request.Request request = new com.obvira.daemon.common.api.server.request.Request(sparkRequest);
        com.obvira.daemon.common.api.server.response.Response response = new com.obvira.daemon.common.api.server.response.Response(sparkResponse);

        Session session = Session.create(sparkRequest, sparkResponse, request, response);

        sessions.add(session);

        return session;
    }

    public static Session getSessionBySparkRequest(Request sparkRequest) {
        for (Session session : getSessions()) {
            if (session.getSparkRequest() == sparkRequest) {
                return session;
            }
        }

        // Null when no session was created for this request.
        return null;
    }

    public static Session getSessionBySparkResponse(Response sparkResponse) {
        for (Session session : getSessions()) {
            if (session.getSparkResponse() == sparkResponse) {
                return session;
            }
        }

        return null;
    }

    public static void removeSessionBySparkRequest(Request sparkRequest) {
        for (Session session : getSessions()) {
            if (session.getSparkRequest() == sparkRequest) {
                // Every matching session is removed; the loop runs over a snapshot, so removing
                // inside it is allowed.
                sessions.remove(session);
            }
        }
    }

}
