/*
 * Holds the network settings for one relay host: the domain, the API port, the socket port and
 * whether the API is secure. The owning host is set in the constructor. Every other field keeps
 * its Java default (null, zero or false) until RelayHosts fills it from the API response.
 */
package com.obvira.daemon.relay.host;

public class RelayHostNetwork
{
    private RelayHost host;

    public RelayHostNetwork(RelayHost host)
    {
        this.host = host;
    }

    private String domain;
    private int apiPort;
    private int socketPort;
    private boolean apiIsSecure;

    public String getDomain()
    {
        return this.domain;
    }
    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public int getApiPort()
    {
        return this.apiPort;
    }
    public void setApiPort(int apiPort)
    {
        this.apiPort = apiPort;
    }

    public int getSocketPort()
    {
        return this.socketPort;
    }
    public void setSocketPort(int socketPort)
    {
        this.socketPort = socketPort;
    }

    public boolean apiIsSecure()
    {
        return this.apiIsSecure;
    }
    public void setApiIsSecure(boolean apiIsSecure)
    {
        this.apiIsSecure = apiIsSecure;
    }
}
