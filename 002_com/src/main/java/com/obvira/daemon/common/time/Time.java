package com.obvira.daemon.common.time;

/**
 * A point in time, held as a timestamp in epoch seconds.
 */
public class Time
{
    private final long timestamp;

    public Time(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * @return the timestamp in epoch seconds
     */
    public long getTimestamp()
    {
        return this.timestamp;
    }

    public static Time now()
    {
        return new Time(System.currentTimeMillis() / 1000);
    }

    /**
     * @param timestamp epoch seconds
     */
    public static Time fromTimestamp(long timestamp)
    {
        return new Time(timestamp);
    }
}
