/*
 * Serves named values from an in-memory store and fills misses from registered value sources.
 * getValue first drops a timed-out source's values, then answers from the store, and otherwise
 * fetches through the first source listing the name, stores the result and stamps the fetch time.
 */
package com.obvira.daemon.dataLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractDataLayer {

    public Store store = new Store();

    /**
     * Searched in registration order, so when two sources list the same name the earlier one wins.
     */
    private List<ValueSource> valueSources = new ArrayList<>();

    public List<ValueSource> getValueSources()
    {
        return this.valueSources;
    }

    public ValueSource registerValueSource(String[] fetchableValues, IFetchFunction fetchFunction)
    {
        return registerValueSource(
            Arrays.asList(fetchableValues),
            fetchFunction
        );
    }

    public ValueSource registerValueSource(List<String> fetchableValues, IFetchFunction fetchFunction)
    {
        ValueSource valueSource = new ValueSource(fetchableValues, fetchFunction);
        valueSources.add(valueSource);
        return valueSource;
    }

    /**
     * Synchronized, so concurrent getValue calls on one layer run one at a time and a miss is
     * fetched once; setValue and clearValue take no lock.
     */
    public synchronized Object getValue(String name) throws Exception
    {
        ValueSource valueSource = findValueSource(name);
        // A timeout clears every name of that source, not just the requested one.
        if (valueSource != null && valueSource.hasTimedOut()) {
            store.clearValueSource(valueSource);
        }
        if (store.valueExists(name)) {
            return store.getValue(name);
        } else if (valueSource != null) {
            // The fetch time is recorded so that a source with a timeout expires.
            Object value = valueSource.fetch(name);
            valueSource.updateTimeLastFetched();
            store.setValue(name, value);
            return value;
        } else {
            throw new ValueSourceNotFoundException("Value source that supports getting value " + name + " not found");
        }
    }

    public void setValue(String name, Object value)
    {
        // valueIsFetchable returns true in this class, so the check only has effect where a
        // subclass overrides it.
        if (!valueIsFetchable(name)) {
            throw new ValueSourceNotFoundException("No sources allow value " + name);
        }
        store.setValue(
            name,
            value
        );
    }

    public void clearValue(String name)
    {
        store.deleteValue(name);
    }

    public ValueSource findValueSource(String name)
    {
        for (ValueSource valueSource : getValueSources()) {
            if (valueSource.valueIsFetchable(name)) {
                return valueSource;
            }
        }
        return null;
    }

    public void clear()
    {
        this.store.clear();
    }

    public boolean valueIsFetchable(String name)
    {
        return true;
    }

    public Store getStore()
    {
        return this.store;
    }

}
