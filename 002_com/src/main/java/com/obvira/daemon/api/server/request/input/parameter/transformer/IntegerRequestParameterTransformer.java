/*
 * Parses a parameter as a decimal int. Text such as "12a", or a number outside the int range,
 * throws NumberFormatException and is not clamped.
 */
package com.obvira.daemon.api.server.request.input.parameter.transformer;

import com.obvira.daemon.common.api.server.request.input.parameter.transformer.IRequestParameterTransformer;

public class IntegerRequestParameterTransformer implements IRequestParameterTransformer<Integer> {

    @Override
    public Integer transform(final String value) {
        return Integer.parseInt(value);
    }
}
