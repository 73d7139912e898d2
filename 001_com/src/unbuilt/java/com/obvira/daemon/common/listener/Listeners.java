package com.obvira.daemon.common.listener;

import java.util.ArrayList;
import java.util.List;

public class Listeners {

    private List<Listener> listeners = new ArrayList<>();

    public List<Listener> getAll() {
        return listeners;
    }

    /**
     * Gets a listener by name if it exists otherwise it will just be created and will be returned again
     *
     * @param name The name of the listener
     * @return Listener
     * @throws Exception - Could not get listener
     */
    public Listener get(String name) throws Exception {
        if(!this.exists(name)) {
            Listener listener = new Listener(name);

            this.getAll().add(listener);

            return listener;
        }

        for(Listener listener : this.getAll()) {
            if(listener.getName().equals(name)) {
                return listener;
            }
        }

        // Only reached if the list changes between the exists check and this loop.
        throw new Exception("Could not get listener");
    }

    /**
     * A linear, case-sensitive name comparison over all listeners.
     */
    public boolean exists(String name) {
        for(Listener listener : this.getAll()) {
            if(listener.getName().equals(name)) {
                return true;
            }
        }

        return false;
    }
}
