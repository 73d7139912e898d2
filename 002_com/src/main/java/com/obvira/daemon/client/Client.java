package com.obvira.daemon.client;

/**
 * A client known by its id, as Clients hands it out.
 */
public class Client {
    private final String id;

    public Client(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
