/*
 * Binds a list of value names to a fetch function and records when it last fetched, so a data
 * layer can expire its values after a timeout.
 */
package com.obvira.daemon.dataLayer;

import com.obvira.daemon.common.time.Time;

import java.util.List;

public class ValueSource {

    private List<String> fetchableValues;

    private IFetchFunction fetchFunction;

    /**
     * Null means values never expire; it is compared directly with the difference of two Time
     * timestamps, so it shares their unit.
     */
    private Integer timeout;

    private Time timeLastFetched;

    public ValueSource(List<String> fetchableValues, IFetchFunction fetchFunction)
    {
        this.fetchableValues = fetchableValues;
        this.fetchFunction = fetchFunction;
    }

    public List<String> getFetchableValues()
    {
        return this.fetchableValues;
    }

    public boolean valueIsFetchable(String needle)
    {
        for (String hay : getFetchableValues()) {
            if (needle.equals(hay)) {
                return true;
            }
        }
        return false;
    }

    public Object fetch(String value) throws Exception
    {
        return fetchFunction.method(value);
    }

    public Integer getTimeout()
    {
        return this.timeout;
    }

    public boolean hasTimedOut()
    {
        Integer timeout = getTimeout();
        Time timeLastFetched = getTimeLastFetched();
        // Strict comparison: with timeout 60 and last fetch at 1000, now at 1060 gives 60, not
        // timed out, while 1061 has. False before the first fetch.
        return timeout != null && timeLastFetched != null && ((Time.now().getTimestamp() - timeLastFetched.getTimestamp()) > timeout);
    }

    public void setTimeout(Integer timeout)
    {
        this.timeout = timeout;
    }

    public Time getTimeLastFetched()
    {
        return timeLastFetched;
    }

    public void updateTimeLastFetched()
    {
        setTimeLastFetched(Time.now());
    }

    public void setTimeLastFetched(Time time)
    {
        this.timeLastFetched = time;
    }

}
