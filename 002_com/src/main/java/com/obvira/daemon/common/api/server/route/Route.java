/*
 * Base for handlers that RoutesManagerRoute builds once per request through a (Request, Response)
 * constructor, then checks required parameters and calls before, execute and after, in that order.
 */
package com.obvira.daemon.common.api.server.route;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;

public abstract class Route<T> {

    public final Request request;
    public final Response response;

    protected Route(Request request, Response response) {
        this.request = request;
        this.response = response;
    }

    public abstract T execute() throws Exception;

    public void before() throws Exception {
    }

    public void after() throws Exception {
    }

    /**
     * Names that must exist as request parameters; an empty array means none are checked.
     */
    public String[] getRequiredParameters() {
        return new String[]{};
    }

    public Request getRequest() {
        return this.request;
    }

    public Response getResponse() {
        return this.response;
    }
}
