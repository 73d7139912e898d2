package com.obvira.daemon.store.keyValue;

/**
 * One named value of a key-value store; the same value as the common store's.
 */
public class Value extends com.obvira.daemon.common.store.keyValue.Value
{
    public Value(String name, Object value)
    {
        super(name, value);
    }
}
