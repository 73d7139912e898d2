package com.obvira.daemon.store.keyValue;

/**
 * One named value of a key-value store.
 */
public class Value
{
    private final String name;

    private final Object value;

    public Value(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return this.name;
    }

    public Object getValue()
    {
        return this.value;
    }
}
