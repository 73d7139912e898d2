/*
 * Turns exceptions into JSON strings through a single shared Gson instance, which is configured
 * once when the class loads.
 */
package com.obvira.daemon.common.api.server.exception;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ExceptionSerializer {

    private static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        // A type hierarchy adapter also catches subclasses of the container, so none of them fall
        // back to Gson's reflective field output.
        builder.registerTypeHierarchyAdapter(ExceptionContainer.class, new GsonExceptionSerializer());
        gson = builder.create();
    }

    public static String serialize(Exception exception) {
        return serialize(ExceptionContainer.create(exception));
    }

    public static String serialize(ExceptionContainer container) {
        return gson.toJson(container);
    }

}
