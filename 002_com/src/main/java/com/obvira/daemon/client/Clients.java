/*
 * Makes a new Client for the given id on every call.
 */
package com.obvira.daemon.client;

public class Clients {
    public static Client get(String id) {
        return new Client(id);
    }

}
