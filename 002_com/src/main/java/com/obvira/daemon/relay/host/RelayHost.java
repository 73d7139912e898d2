/*
 * Describes one relay host by id. It has a primary flag that is false until set, and a network
 * settings object that the constructor creates once and binds to this host.
 */
package com.obvira.daemon.relay.host;

public class RelayHost
{
    private final String id;
    private final RelayHostNetwork network;

    private boolean isPrimary = false;

    public RelayHost(String id)
    {
        this.id = id;
        this.network = new RelayHostNetwork(this);
    }

    public String getId()
    {
        return this.id;
    }

    public boolean isPrimary()
    {
        return this.isPrimary;
    }
    public void setIsPrimary(boolean isPrimary)
    {
        this.isPrimary = isPrimary;
    }

    public RelayHostNetwork getNetwork()
    {
        return this.network;
    }
}
