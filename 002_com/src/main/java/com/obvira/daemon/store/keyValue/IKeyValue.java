package com.obvira.daemon.store.keyValue;

import java.util.List;

public interface IKeyValue
{
    /**
     * @return List
     */
    List<Value> getValues();

    /**
     * @param name String
     *
     * @return Object
     */
    Object getValue(String name);

    /**
     * @param name String
     *
     * @return boolean
     */
    boolean valueExists(String name);

    /**
     * @param name String
     * @param value Object
     */
    void setValue(String name, Object value);

    /**
     * @param name String
     */
    void deleteValue(String name);

    void clear();
}
