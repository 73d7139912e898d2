/*
 * Returns the raw string exactly as received, including null, so this is an identity
 * transformation.
 */
package com.obvira.daemon.common.api.server.request.input.parameter.transformer;

public class StringRequestParameterTransformer implements IRequestParameterTransformer<String> {

    @Override
    public String transform(String value) {
        return value;
    }

}
