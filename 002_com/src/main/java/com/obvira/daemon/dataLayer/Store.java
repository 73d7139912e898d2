/*
 * Forwards each call to one key-value store instance it creates itself. clearValueSource deletes
 * every name a source lists, so the data layer's next read of any of them misses and fetches
 * again.
 */
package com.obvira.daemon.dataLayer;

import com.obvira.daemon.store.keyValue.MemoryKeyValueStore;

public class Store {

    private MemoryKeyValueStore memoryKeyValueStore = new MemoryKeyValueStore();

    public Object getValue(String name)
    {
        return memoryKeyValueStore.getValue(name);
    }

    public boolean valueExists(String name)
    {
        return memoryKeyValueStore.valueExists(name);
    }

    public void setValue(String name, Object value)
    {
        memoryKeyValueStore.setValue(
            name,
            value
        );
    }

    public void deleteValue(String name)
    {
        memoryKeyValueStore.deleteValue(name);
    }

    public void clear()
    {
        this.memoryKeyValueStore.clear();
    }

    public void clearValueSource(ValueSource valueSource)
    {
        valueSource.getFetchableValues().forEach(this::deleteValue);
    }

}
