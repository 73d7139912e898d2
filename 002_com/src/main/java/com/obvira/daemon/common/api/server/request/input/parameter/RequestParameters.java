package com.obvira.daemon.common.api.server.request.input.parameter;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.utilities.QueryString;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects body, path and query parameters, in that order. Duplicates are kept.
 */
public class RequestParameters {

    private final Request request;

    private final List<RequestParameter> parameters;

    public RequestParameters(Request request) {
        this.parameters = new ArrayList<>();
        this.request = request;

        // Runs in the constructor, so the list is filled before anyone can read it.
        collect();
    }

    public List<RequestParameter> getAll() {
        return this.parameters;
    }

    /**
     * Matching ignores case and the first match wins, so a body value hides a path or query value
     * with the same name. Returns null when no parameter matches.
     */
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
     * Appends to the end, so it is shadowed in get() by any earlier parameter with the same name.
     */
    public RequestParameter create(String name, String value) {
        RequestParameter parameter = new RequestParameter(name, value);
        this.parameters.add(parameter);

        return parameter;
    }

    private void collect() {
        // If we're uploading a file or files we don't need to populate the
        // body because the uploading files themself are the body.
        if (this.request.getContentType() == null || !this.request.getContentType().regionMatches(true, 0, "multipart/form-data", 0, "multipart/form-data".length())) {
            QueryString.decode(this.request.getSparkRequest().body()).forEach(this::create);
        }

        // Register the parameters within the URL.
        this.request.getSparkRequest().params().forEach((name, value) -> {
            // The names in Spark begin with a colon, so we'll have to remove
            // this character.
            create(name.substring(1), value);
        });

        // Register the query parameters.
        this.request.getSparkRequest().queryParams().forEach(name -> {
            // Stores one value per name, even when a query key repeats.
            create(name, this.request.getSparkRequest().queryParams(name));
        });
    }

}
