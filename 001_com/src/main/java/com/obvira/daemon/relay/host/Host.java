/*
 * Holds a relay host's identifier, its primary flag and a Network record that is created with the
 * host and points back to it; the network values stay unset until their setters are called.
 */
package com.obvira.daemon.relay.host;

public class Host {

    private String id;
    /**
     * Defaults to false until setIsPrimary is called.
     */
    private boolean isPrimary;
    private Network network;

    public Host(String id) {
        this.id = id;
        // Created here so getNetwork never returns null; callers fill in its fields afterwards.
        this.network = new Network(this);
    }

    public String getId() {
        return this.id;
    }

    public boolean isPrimary() {
        return this.isPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public Network getNetwork() {
        return this.network;
    }

}
