package com.zensarix.restapi.client.header;

/**
 * A named header of a query; its value is sent as text.
 */
public class Header<T> {
    private final String name;

    private T value;

    public Header(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value == null ? "" : this.value.toString();
    }
}
