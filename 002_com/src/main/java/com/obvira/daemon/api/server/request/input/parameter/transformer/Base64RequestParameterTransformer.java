/*
 * Decodes a Base64 request parameter into text. Malformed input makes decode throw
 * IllegalArgumentException, and the bytes become a String using the platform default charset.
 */
package com.obvira.daemon.api.server.request.input.parameter.transformer;

import com.obvira.daemon.common.api.server.request.input.parameter.transformer.IRequestParameterTransformer;

import java.util.Base64;

public class Base64RequestParameterTransformer implements IRequestParameterTransformer<String> {

    @Override
    public String transform(final String value) {
        return new String(Base64.getDecoder().decode(value));
    }
}
