/*
 * Answers the root route with a fixed object whose only field, name, Gson serializes under the key
 * "name".
 */
package com.obvira.daemon.api.server.route.routes;

import com.obvira.daemon.api.server.route.Route;
import com.google.gson.annotations.SerializedName;

import spark.Request;
import spark.Response;

public class Root extends Route<Object> {

    public Root(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Result execute() {
        // The content type is set before the Result is returned, so the reply is labelled as JSON.
        response.type("application/json");
        return new Result();
    }

    private static class Result {

        @SerializedName("name")
        private String name = "ObviRa Daemon";

    }

}
