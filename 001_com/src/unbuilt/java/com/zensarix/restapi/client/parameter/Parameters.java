/*
 * Holds a query's parameters in a list whose names stay unique through create, found by a linear
 * scan on exact name.
 */
package com.zensarix.restapi.client.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Data structure to hold all query parameters of an api query
 */
public class Parameters {
    private List<Parameter<?>> parameters;

    public Parameters() {
        this.parameters = new ArrayList<>();
    }

    public List<Parameter<?>> getAll() {
        return this.parameters;
    }

    /**
     * Unlike Headers.create, a repeated name replaces the old parameter: it is removed and a new
     * one is appended at the end, so [a, b] followed by create("a") gives [b, a].
     */
    public <T> Parameter<T> create(String name) {
        if (this.exists(name)) this.delete(name);
        Parameter<T> parameter = new Parameter<>(name);
        this.parameters.add(parameter);
        return parameter;
    }

    /**
     * Removes only the first match. Returning right after remove stops the for-each from advancing
     * over the changed list, which would throw ConcurrentModificationException; an absent name
     * does nothing.
     */
    public void delete(String name) {
        for (Parameter<?> parameter : this.getAll()) {
            if (parameter.getName().equals(name)) {
                this.getAll().remove(parameter);
                return;
            }
        }
    }

    public Parameter<?> get(String name) {
        for (Parameter<?> parameter : this.getAll()) {
            if (parameter.getName().equals(name)) return parameter;
        }
        // Null when absent.
        return null;
    }

    public boolean exists(String name) {
        for (Parameter<?> parameter : this.getAll()) {
            if (parameter.getName().equals(name)) return true;
        }
        return false;
    }
}
