/*
 * Stand-in for the org.icmp4j library (served by no Maven registry): only the members the daemon
 * calls. A response holds the round-trip time of one answered ping.
 */
package org.icmp4j;

public class IcmpPingResponse
{
    private final long duration;

    public IcmpPingResponse(long duration)
    {
        this.duration = duration;
    }

    /**
     * Round-trip time in milliseconds.
     */
    public long getDuration()
    {
        return duration;
    }
}
