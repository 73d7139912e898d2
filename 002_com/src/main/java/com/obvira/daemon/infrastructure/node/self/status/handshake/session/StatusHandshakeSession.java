/*
 * Holds one status handshake session: a random UUID string as its id plus the online flag given at
 * creation, both fixed for the life of the object.
 */
package com.obvira.daemon.infrastructure.node.self.status.handshake.session;

import java.util.UUID;

public class StatusHandshakeSession implements Comparable<StatusHandshakeSession> {
    private final String id;
    private final boolean isOnline;

    public StatusHandshakeSession(boolean isOnline) {
        // Each session gets a fresh random id, which is what lookup and ordering use.
        this.id = UUID.randomUUID().toString();
        this.isOnline = isOnline;
    }

    public String getId() {
        return this.id;
    }

    public boolean isOnline() {
        return this.isOnline;
    }

    @Override
    public int compareTo(StatusHandshakeSession b) {
        return this.getId().compareTo(b.getId());
    }

    static StatusHandshakeSession createInstance(boolean isOnline) {
        return new StatusHandshakeSession(isOnline);
    }
}
