/*
 * Hands a route's String result to Spark unchanged; a non-String model fails the cast.
 */
package com.obvira.daemon.common.api.server.response.transformer;

import spark.ResponseTransformer;

public class NoOpResponseTransformer implements ResponseTransformer {

    @Override
    public String render(Object model) {
        return ((String) model);
    }
}
