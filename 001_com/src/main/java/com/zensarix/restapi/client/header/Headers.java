/*
 * Holds a query's headers in insertion order and looks them up by a linear scan on exact,
 * case-sensitive name.
 */
package com.zensarix.restapi.client.header;

import java.util.ArrayList;
import java.util.List;

/**
 * data structure to hold all headers of a query
 */


public class Headers {

    private List<Header> headers;

    public Headers() {
        this.headers = new ArrayList<>();
    }

    /**
     * Returns the live list, so additions made through it skip the duplicate check in create.
     */
    public List<Header> getAll() {
        return this.headers;
    }

    public <T> Header create(String name) {
        return this.create(name, String.class);
    }

    /**
     * A repeated name returns the header already stored instead of adding a second one. dataType
     * only fixes the type parameter and is never stored.
     */
    public <T> Header create(String name, T dataType) {
        if (this.exists(name)) return this.get(name);
        Header header = new Header<T>(name);
        this.headers.add(header);
        return header;
    }

    public Header get(String name) {
        for (Header header : this.getAll()) {
            if (header.getName().equals(name)) {
                return header;
            }
        }
        // Null when no header has this name, so callers must check before use.
        return null;
    }

    public boolean exists(String name) {
        for (Header header : this.getAll()) {
            if (header.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
