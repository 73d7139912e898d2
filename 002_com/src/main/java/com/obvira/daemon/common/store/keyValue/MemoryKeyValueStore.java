/*
 * Holds name/value entries in memory in a copy-on-write list, so each loop walks a snapshot that
 * later changes cannot disturb. Every lookup is a linear scan that returns the first match.
 */
package com.obvira.daemon.common.store.keyValue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryKeyValueStore implements IKeyValue
{
    private List<Value> values = new CopyOnWriteArrayList<>();

    @Override
    public List<Value> getValues()
    {
        return this.values;
    }

    @Override
    public Object getValue(String name)
    {
        for (Value storeValue : this.getValues())
        {
            if (storeValue.getName().equals(name))
            {
                return storeValue.getValue();
            }
        }
        // Returns null both for a missing name and for a stored null; valueExists tells the two
        // apart.
        return null;
    }

    @Override
    public boolean valueExists(String name)
    {
        for (Value value : this.getValues())
        {
            if (value.getName().equals(name))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setValue(String name, Object value)
    {
        // Deleting before appending keeps one entry per name for this call, and the updated entry
        // moves to the end of the list.
        this.deleteValue(name);

        this.values.add(new Value(name, value));
    }

    @Override
    public void deleteValue(String name)
    {
        for (Value value : this.getValues())
        {
            if (value.getName().equals(name))
            {
                // Removing inside the loop is allowed because the copy-on-write iterator walks a
                // snapshot, and every entry with this name is removed.
                this.values.remove(value);
            }
        }
    }

    @Override
    public void clear()
    {
        // Swaps in a fresh list instead of emptying the old one, so a list obtained earlier from
        // getValues keeps its old entries.
        this.values = new CopyOnWriteArrayList<>();
    }
}
