/*
 * Stand-in for the org.icmp4j library (served by no Maven registry): only the members the daemon
 * calls. A response holds the round-trip time of one answered ping, or the reason no answer came.
 */
package org.icmp4j;

public class IcmpPingResponse
{
    private final boolean successFlag;
    private final String errorMessage;
    private final long duration;

    public IcmpPingResponse(boolean successFlag, String errorMessage, long duration)
    {
        this.successFlag = successFlag;
        this.errorMessage = errorMessage;
        this.duration = duration;
    }

    public boolean getSuccessFlag()
    {
        return successFlag;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * Round-trip time in milliseconds.
     */
    public long getDuration()
    {
        return duration;
    }
}
