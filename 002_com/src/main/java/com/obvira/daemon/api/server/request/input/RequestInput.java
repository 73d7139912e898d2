/*
 * Holds a request's parameters, which are collected once, when the input is built for a Request.
 */
package com.obvira.daemon.api.server.request.input;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.request.input.parameter.RequestParameters;

public class RequestInput {
    private RequestParameters parameters;

    public RequestInput(Request request) {
        this.parameters = new RequestParameters(request);
    }

    public RequestParameters getParameters() {
        return this.parameters;
    }
}
