/*
 * In-memory key-value store that keeps named entries as Value objects in a copy-on-write list.
 * Lookups scan the list and compare names with equals. setValue first removes every entry with
 * that name and then appends the new one, so writes made through setValue leave one entry per
 * name.
 */
package com.obvira.daemon.store.keyValue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryKeyValueStore implements IKeyValue
{
    private List<Value> values = new CopyOnWriteArrayList<>();

    /**
     * {@inheritDoc}
     */
    public List<Value> getValues()
    {
        return this.values;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValue(String name)
    {
        for (Value storeValue : this.getValues()) {
            if (storeValue.getName().equals(name)) {
                return storeValue.getValue();
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public boolean valueExists(String name)
    {
        for (Value value : this.getValues()) {
            if (value.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void setValue(String name, Object value)
    {
        // Deleting first leaves a single entry per name: setting "a" twice keeps only the newer
        // value, now at the end of the list.
        this.deleteValue(name);
        this.values.add(new Value(name, value));
    }

    /**
     * {@inheritDoc}
     */
    public void deleteValue(String name)
    {
        // The loop reads a snapshot of the copy-on-write list, so removing entries inside it does
        // not throw, and every entry with the name is removed.
        for (Value value : this.getValues()) {
            if (value.getName().equals(name)) {
                this.values.remove(value);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void clear()
    {
        // This replaces the list instead of emptying it, so a list returned earlier by getValues
        // still holds the old entries.
        this.values = new CopyOnWriteArrayList<>();
    }
}
