/*
 * Keeps request parameters in insertion order and allows duplicate names; lookups scan the list
 * and match names case-insensitively.
 */
package com.obvira.daemon.api.server.parameter;

import java.util.ArrayList;
import java.util.List;

public class Parameters
{

    private List<Parameter> parameters;

    public Parameters()
    {
        this.parameters = new ArrayList<>();
    }

    public List<Parameter> getAll()
    {
        return this.parameters;
    }

    /**
     * Returns the first parameter added under a name, so earlier sources win on duplicates; null
     * when absent.
     */
    public Parameter get(String name)
    {
        for (Parameter parameter : getAll())
            if (parameter.getName().equalsIgnoreCase(name))
                return parameter;

        return null;
    }

    public boolean exists(String name)
    {
        return this.get(name) != null;
    }

    public Parameter create(String name, String value)
    {
        Parameter parameter = new Parameter(name, value);

        this.parameters.add(parameter);

        return parameter;
    }

}
