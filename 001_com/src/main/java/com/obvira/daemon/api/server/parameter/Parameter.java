/*
 * Holds one named request value as a raw string and converts it on demand to String, Boolean,
 * Integer or Long, or splits it into a comma-separated list.
 */
package com.obvira.daemon.api.server.parameter;

import java.util.Arrays;
import java.util.List;

public class Parameter
{

    private String name, value;

    public Parameter(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return this.name;
    }

    public String getValue() throws ParameterException
    {
        return getValue(String.class);
    }

    /**
     * Any text other than "true" in any case reads as false; non-numeric text asked for as Integer
     * or Long fails with NumberFormatException, not ParameterException.
     */
    public <T> T getValue(Class<T> type) throws ParameterException
    {
        if (type.equals(String.class))
            return type.cast(this.value);
        else if (type.equals(Boolean.class))
            return type.cast(this.value.equalsIgnoreCase("true"));
        else if (type.equals(Integer.class))
            return type.cast(Integer.valueOf(this.value));
        else if (type.equals(Long.class))
            return type.cast(Long.valueOf(this.value));
        else
            throw new ParameterException("Parameter " + this.name + " has an invalid type of " + type.getName());
    }

    /**
     * Trailing empty pieces are dropped by split, so "a,b," gives [a, b].
     */
    public List<String> getList()
    {
        return Arrays.asList(this.value.split(","));
    }
}
