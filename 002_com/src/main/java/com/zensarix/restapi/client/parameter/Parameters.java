/*
 * Keeps an ordered list of named parameters where create updates an existing name's value or else
 * appends a new Parameter. get and exists scan linearly by exact name, so names stay unique while
 * entries are added only through create.
 */
package com.zensarix.restapi.client.parameter;

import java.util.ArrayList;
import java.util.List;

public class Parameters {

    private List<Parameter> parameters;

    public Parameters() {
        this.parameters = new ArrayList<>();
    }

    /**
     * The live list is returned, so callers' changes affect this collection.
     */
    public List<Parameter> getAll() {
        return parameters;
    }

    public <T> Parameter create(String name) throws Exception {
        return create(name, null);
    }

    public <T> Parameter create(String name, T value) {
        if (this.exists(name)) {
            // Updates the existing entry instead of appending a duplicate name.
            return this.get(name).setValue(value);
        }

        Parameter parameter = new Parameter<>(name);
        parameter.setValue(value);
        this.parameters.add(parameter);
        return parameter;
    }

    public Parameter get(String name) {
        for (Parameter parameter : this.getAll()) {
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        // Null means no parameter has this name.
        return null;
    }

    public boolean exists(String name) {
        for (Parameter parameter : this.getAll()) {
            if (parameter.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }


}
