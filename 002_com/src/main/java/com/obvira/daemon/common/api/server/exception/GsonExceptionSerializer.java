package com.obvira.daemon.common.api.server.exception;

import com.obvira.daemon.common.api.server.ApiServerException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes {"message", "stackTrace", "code"}. stackTrace is left empty, so no internals reach the
 * client, and "code" is omitted when no code is found.
 */
public class GsonExceptionSerializer implements JsonSerializer<ExceptionContainer> {

    @Override
    public JsonElement serialize(ExceptionContainer container, Type typeOfSrc, JsonSerializationContext context) {
        Exception exception = container.getException();
        String code = getCodeFromContainer(container);

        JsonObject jsonRootObject = new JsonObject();

        // Some exceptions (a NullPointerException, for one) carry no message; their class name stands in.
        jsonRootObject.add("message", new JsonPrimitive(exception.getMessage() != null ? exception.getMessage() : exception.getClass().getName()));

        jsonRootObject.add("stackTrace", new JsonArray());

        if (code != null) {
            jsonRootObject.add("code", new JsonPrimitive(code));
        }

        return jsonRootObject;
    }

    /**
     * An ApiServerException's own code wins over the container's. If both are set, the exception's
     * code is written.
     */
    private static String getCodeFromContainer(ExceptionContainer container) {
        Exception exception = container.getException();
        if (exception instanceof ApiServerException && ((ApiServerException) exception).hasCode()) {
            return ((ApiServerException) exception).getCode();
        }
        return container.getCode();
    }

}
