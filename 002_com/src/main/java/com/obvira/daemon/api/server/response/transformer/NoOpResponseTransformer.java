/*
 * Returns the model unchanged as the response body. The cast throws ClassCastException for any
 * model that is not a String.
 */
package com.obvira.daemon.api.server.response.transformer;

import spark.ResponseTransformer;

public class NoOpResponseTransformer implements ResponseTransformer {

    @Override
    public String render(final Object model) {
        return (String) model;
    }
}
