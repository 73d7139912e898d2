/*
 * Collects every parameter of a request once, at construction, into one list: body fields first,
 * then route parameters, then query parameters. Lookups by name ignore case and return the first
 * match, so a body field shadows a route or query parameter with the same name. Duplicates stay in
 * the list.
 */
package com.obvira.daemon.api.server.request.input.parameter;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.common.utilities.QueryString;

import java.util.ArrayList;
import java.util.List;

public class RequestParameters {
    private Request request;
    private List<RequestParameter> parameters = new ArrayList<>();

    public RequestParameters(Request request) {
        this.request = request;

        collect();
    }

    public List<RequestParameter> getAll() {
        return this.parameters;
    }

    public RequestParameter get(String name) {
        for (RequestParameter parameter : getAll()) {
            if (parameter.getName().equalsIgnoreCase(name)) {
                return parameter;
            }
        }

        return null;
    }

    public boolean exists(String name) {
        return get(name) != null;
    }

    /**
     * Parameters added after collection go to the end of the list, so get finds one only if no
     * earlier entry has the same name.
     */
    public RequestParameter create(String name, String value) {
        RequestParameter parameter = new RequestParameter(name, value);
        parameters.add(parameter);

        return parameter;
    }

    private void collect() {
        // Multipart bodies are not query-string encoded, so only other bodies are decoded
        if (request.getContentType() == null || !request.getContentType().regionMatches(true, 0, "multipart/form-data", 0, "multipart/form-data".length())) {
            QueryString.decode(request.getSparkRequest().body()).forEach(this::create);
        }

        request.getSparkRequest().params().forEach((name, value) -> {
            // Spark keys route parameters with a leading colon, as in ":id", and substring(1)
            // removes it.
            create(name.substring(1), value);
        });

        request.getSparkRequest().queryParams().forEach(name -> {
            create(name, request.getSparkRequest().queryParams(name));
        });
    }
}
