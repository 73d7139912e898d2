/*
 * Parses a parameter as a hyphenated UUID string. Text that does not fit that form makes
 * UUID.fromString throw IllegalArgumentException.
 */
package com.obvira.daemon.api.server.request.input.parameter.transformer;

import com.obvira.daemon.common.api.server.request.input.parameter.transformer.IRequestParameterTransformer;

import java.util.UUID;

public class UUIDRequestParameterTransformer implements IRequestParameterTransformer<UUID> {

    @Override
    public UUID transform(final String value) {
        return UUID.fromString(value);
    }
}
