/*
 * Holds the parameters of one request, collected once from the body, path and query string when
 * the object is constructed.
 */
package com.obvira.daemon.common.api.server.request.input;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.request.input.parameter.RequestParameters;

public class RequestInput {

    private final RequestParameters parameters;

    public RequestInput(Request request) {
        this.parameters = new RequestParameters(request);
    }

    public RequestParameters getParameters() {
        return this.parameters;
    }

}
