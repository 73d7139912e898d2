/*
 * Holds one named parameter as a raw string and converts it on demand: through a transformer, from
 * JSON with Gson, or from a comma-separated list into strings or numbers.
 */
package com.obvira.daemon.common.api.server.request.input.parameter;

import com.obvira.daemon.common.api.server.request.input.parameter.transformer.IRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.input.parameter.transformer.StringRequestParameterTransformer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RequestParameter {

    @SerializedName("name")
    protected final String name;

    @SerializedName("value")
    protected final String value;

    public RequestParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() throws RequestParameterException {
        return getValue(new StringRequestParameterTransformer());
    }

    /**
     * The transformer receives the raw value unchanged, null included, and decides the result
     * type.
     */
    public <T extends Object> T getValue(IRequestParameterTransformer<T> transformer) {
        return transformer.transform(this.value);
    }

    /**
     * Parses the raw value as JSON into the given type, such as a generic list type.
     */
    public Object getJsonArray(Type type) throws RequestParameterException {
        Gson gson = new Gson();
        return gson.fromJson(
            getValue(new StringRequestParameterTransformer()),
            type
        );
    }

    public <T extends Object> T getJsonArray(Class<T> classOf) throws RequestParameterException {
        Gson gson = new Gson();
        return gson.fromJson(
            getValue(new StringRequestParameterTransformer()),
            classOf
        );
    }

    public List<String> getList() {
        // Without this check, splitting "" would yield a list holding one empty string.
        if (this.value.equals("")) {
            return new ArrayList<>();
        }

        // Arrays.asList gives a fixed-size list. For example, "a,,b" splits into [a, "", b], while
        // trailing empty items are dropped.
        return Arrays.asList(this.value.split(","));
    }

    public List<Integer> getIntegerList() {
        // Math.toIntExact throws ArithmeticException for any value outside the int range, such as
        // 3000000000.
        return getLongList().stream().map(Math::toIntExact).collect(Collectors.toList());
    }

    public List<Long> getLongList() {
        List<Long> values = new ArrayList<>();

        // Items that are not plain longs are skipped silently. For example, "1,x, 3" gives [1],
        // because the space in " 3" also fails parsing.
        for (String value : getList()) {
            try {
                values.add(Long.parseLong(value));
            }
            catch (NumberFormatException ignored) { }
        }

        return values;
    }

}
