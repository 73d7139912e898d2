/*
 * A named list of callbacks; invoke runs each added callback in insertion order, duplicates
 * included, and getCallbacks exposes the live list, so direct edits affect later invocations.
 */
package com.obvira.daemon.common.listener;

import java.util.ArrayList;
import java.util.List;

public class Listener {

    private String              name;
    private List<ICallback> callbacks = new ArrayList<>();

    public Listener(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ICallback> getCallbacks () {
        return callbacks;
    }

    public void addCallback(ICallback callback) {
        this.getCallbacks().add(callback);
    }

    public void invoke () {
        this.getCallbacks().forEach(callback -> callback.method());
    }

}
