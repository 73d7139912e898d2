/*
 * Wraps a value that reads as null once the current timestamp passes the stored expiry time. With
 * no time set, the value never expires. resetTime moves the expiry to now plus the threshold, in
 * Time's timestamp units.
 */
package com.obvira.daemon.common.utilities;

import com.obvira.daemon.common.time.Time;

public class ExpiringValue<T>
{
    // Moment at which the value expires
    private Time time;
    private Integer threshold;
    private T value;

    public ExpiringValue()
    {
    }

    public ExpiringValue(T value)
    {
        if (value != null)
        {
            this.setValue(value);
        }
    }

    public T getValue()
    {
        if (this.hasExpired())
        {
            // Expiry hides the value but does not discard it, so setting a later time makes it
            // readable again.
            return null;
        }
        return this.value;
    }

    public void setValue(T value)
    {
        this.value = value;
    }

    public boolean hasExpired()
    {
        Time time = this.getTime();
        // The comparison is strict, so the value is still returned at exactly the expiry
        // timestamp.
        return time != null &&
            Time.now().getTimestamp() > time.getTimestamp();
    }

    public Time getTime()
    {
        return this.time;
    }

    public void setTime(Time time)
    {
        this.time = time;
    }

    public void resetTime()
    {
        if (this.getThreshold() != null)
        {
            // For example, at timestamp 1000 with threshold 30 the expiry becomes 1030. Without a
            // threshold this method leaves the previous time unchanged.
            this.setTime(
                Time.fromTimestamp(
                    Time.now().getTimestamp() + this.getThreshold()
                )
            );
        }
    }

    public Integer getThreshold()
    {
        return threshold;
    }

    public void setThreshold(Integer threshold)
    {
        this.threshold = threshold;
    }
}
