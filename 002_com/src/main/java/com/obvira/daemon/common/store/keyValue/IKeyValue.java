/*
 * Contract for a store of named values: read, test, set and delete single entries, list all
 * entries, and clear.
 */
package com.obvira.daemon.common.store.keyValue;

import java.util.List;

public interface IKeyValue
{
    List<Value> getValues();

    Object getValue(String name);

    boolean valueExists(String name);

    void setValue(String name, Object value);

    void deleteValue(String name);

    void clear();
}
