/*
 * Converts a raw string parameter value into a value of type T.
 */
package com.obvira.daemon.common.api.server.request.input.parameter.transformer;

public interface IRequestParameterTransformer<T extends Object> {

    T transform(String value);

}
