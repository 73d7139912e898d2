package com.obvira.daemon.api.server.response.transformer;

import com.google.gson.Gson;

import spark.ResponseTransformer;

/**
 * Renders a route's result as JSON with Gson.
 */
public class JsonResponseTransformer implements ResponseTransformer
{
    private static final Gson gson = new Gson();

    @Override
    public String render(Object model)
    {
        return gson.toJson(model);
    }
}
