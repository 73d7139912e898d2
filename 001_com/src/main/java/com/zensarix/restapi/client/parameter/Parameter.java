package com.zensarix.restapi.client.parameter;

/**
 * A named parameter of a query; its value is sent as text (empty when no value is set).
 */
public class Parameter<T> {
    private final String name;

    private T value;

    public Parameter(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public T getValue() {
        return this.value;
    }

    public Parameter<T> setValue(T value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return this.value == null ? "" : this.value.toString();
    }
}
