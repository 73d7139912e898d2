/*
 * Stand-in for the org.icmp4j library (served by no Maven registry): only the members the daemon
 * calls. A request names the host to ping.
 */
package org.icmp4j;

public class IcmpPingRequest
{
    private String host;

    /**
     * How long one ping waits for its answer.
     */
    private long timeout = 5000;

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public long getTimeout()
    {
        return timeout;
    }
}
