/*
 * One named string value from a request, with conversions to scalar types, to objects decoded from
 * JSON and to comma-separated lists.
 */
package com.obvira.daemon.api.server.request.input.parameter;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RequestParameter {
    private String name;
    private String value;

    public RequestParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() throws RequestParameterException {
        return getValue(String.class);
    }

    /**
     * Only String, Boolean, Integer and Long are supported; any other type throws
     * RequestParameterException. Boolean is true only for "true" in any case, so "yes" or "1" give
     * false. A non-numeric value read as Integer or Long throws NumberFormatException.
     */
    public <T> T getValue(Class<T> type) throws RequestParameterException {
        if (type.equals(String.class)) {
            return type.cast(value);
        }

        if (type.equals(Boolean.class)) {
            return type.cast(value.equalsIgnoreCase("true"));
        }

        if (type.equals(Integer.class)) {
            return type.cast(Integer.valueOf(value));
        }

        if (type.equals(Long.class)) {
            return type.cast(Long.valueOf(value));
        }

        throw new RequestParameterException("Parameter " + name + " has an invalid type of " + type.getName());
    }

    /**
     * Decodes the raw value as JSON with Gson into the given type.
     */
    public Object getJsonArray(Type type) throws RequestParameterException {
        Gson gson = new Gson();
        return gson.fromJson(getValue(String.class), type);
    }

    public <T> T getJsonArray(Class<T> classOf) throws RequestParameterException {
        Gson gson = new Gson();
        return gson.fromJson(getValue(String.class), classOf);
    }

    public List<String> getList() {
        // An empty value gives an empty list rather than a list holding one empty string. Any
        // other value gives the fixed-size list from Arrays.asList.
        if (value.equals("")) {
            return new ArrayList<>();
        }

        return Arrays.asList(value.split(","));
    }

    public List<Integer> getIntegerList() {
        // Values outside the int range make toIntExact throw ArithmeticException; 3000000000 is
        // one example.
        return getLongList().stream()
                .map(Math::toIntExact)
                .collect(Collectors.toList());
    }

    public List<Long> getLongList() {
        List<Long> values = new ArrayList<>();

        // Entries that are not valid longs are skipped, so "1,,x,3" gives [1, 3].
        for (String value : getList()) {
            try {
                values.add(Long.parseLong(value));
            } catch (NumberFormatException ignored) {
            }
        }

        return values;
    }
}
