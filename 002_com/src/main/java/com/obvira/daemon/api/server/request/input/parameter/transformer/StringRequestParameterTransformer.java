/*
 * Passes a parameter through unchanged. Routes that need the raw string use it through the same
 * transformer interface as the typed parameters.
 */
package com.obvira.daemon.api.server.request.input.parameter.transformer;

import com.obvira.daemon.common.api.server.request.input.parameter.transformer.IRequestParameterTransformer;

public class StringRequestParameterTransformer implements IRequestParameterTransformer<String> {

    @Override
    public String transform(final String value) {
        return value;
    }
}
