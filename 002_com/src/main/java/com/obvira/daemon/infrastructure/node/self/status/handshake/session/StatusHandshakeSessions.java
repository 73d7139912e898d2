package com.obvira.daemon.infrastructure.node.self.status.handshake.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusHandshakeSessions {
    /**
     * Static and copy-on-write: every iteration works on a snapshot, so reads and removes can
     * overlap without ConcurrentModificationException.
     */
    private static final List<StatusHandshakeSession> sessions = new CopyOnWriteArrayList<>();

    /**
     * Get all sessions
     *
     * @return all registered sessions
     */
    public static List<StatusHandshakeSession> getAll() {
        // Returns the live list, not a copy; adding to it registers a session.
        return StatusHandshakeSessions.sessions;
    }

    /**
     * Get session by id
     *
     * @param id session id
     * @return the session, or null if none matches
     */
    public static StatusHandshakeSession get(String id) {
        // Linear scan; ids are never null, so a null id matches nothing and returns null.
        for (StatusHandshakeSession session : StatusHandshakeSessions.getAll()) {
            if (session.getId().equals(id)) {
                return session;
            }
        }

        return null;
    }

    /**
     * Remove session by id
     *
     * @param id session id
     */
    public static void remove(String id) {
        // Removes every session with this id; the loop walks a snapshot, so removing inside it is
        // allowed.
        for (StatusHandshakeSession session : StatusHandshakeSessions.getAll()) {
            if (session.getId().equals(id)) {
                StatusHandshakeSessions.sessions.remove(session);
            }
        }
    }

    /**
     * Create new status handshake session. The session will be added to StatusHandshakeSessions
     * automatically.
     *
     * @param isOnline connection on handshake request
     * @return the newly created session
     */
    public static StatusHandshakeSession create(boolean isOnline) {
        StatusHandshakeSession session = StatusHandshakeSession.createInstance(isOnline);

        StatusHandshakeSessions.register(session);

        return session;
    }

    /**
     * Register a session with StatusHandshakeSessions
     *
     * @param session The session to register
     */
    private static void register(StatusHandshakeSession session) {
        StatusHandshakeSessions.getAll().add(session);
    }
}
