/*
 * Parses a parameter as a decimal long. Malformed text, or a value such as "9223372036854775808"
 * that exceeds the long range, throws NumberFormatException.
 */
package com.obvira.daemon.api.server.request.input.parameter.transformer;

import com.obvira.daemon.common.api.server.request.input.parameter.transformer.IRequestParameterTransformer;

public class LongRequestParameterTransformer implements IRequestParameterTransformer<Long> {

    @Override
    public Long transform(final String value) {
        return Long.parseLong(value);
    }
}
