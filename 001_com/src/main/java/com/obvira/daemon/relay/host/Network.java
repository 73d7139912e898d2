/*
 * Plain holder for a host's network settings: domain, API port with its secure flag, and socket
 * port, each set after construction. It keeps a reference back to its Host that no getter exposes.
 */
package com.obvira.daemon.relay.host;

public class Network {

    private Host host;
    private String domain;
    /**
     * Ports default to 0 and the secure flag to false until their setters are called.
     */
    private int apiPort;
    private int socketPort;
    private boolean apiIsSecure;

    public Network(Host host) {
        this.host = host;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getApiPort() {
        return this.apiPort;
    }

    public void setApiPort(int apiPort) {
        this.apiPort = apiPort;
    }

    public int getSocketPort() {
        return this.socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public boolean apiIsSecure() {
        return this.apiIsSecure;
    }

    public void setApiIsSecure(boolean apiIsSecure) {
        this.apiIsSecure = apiIsSecure;
    }

}
