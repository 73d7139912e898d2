/*
 * Parses a parameter as a boolean. Only the exact, case-sensitive text "true" gives true, so
 * "TRUE" or "1" give false, and a null value throws.
 */
package com.obvira.daemon.api.server.request.input.parameter.transformer;

import com.obvira.daemon.common.api.server.request.input.parameter.transformer.IRequestParameterTransformer;

public class BooleanRequestParameterTransformer implements IRequestParameterTransformer<Boolean> {

    @Override
    public Boolean transform(final String value) {
        return value.equals("true") ? true : false;
    }
}
