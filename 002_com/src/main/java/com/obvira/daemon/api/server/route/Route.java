/*
 * Base for request handlers, built fresh for each request: execute produces the result and runs
 * between before and after, and getRequiredParameters names parameters the request must carry.
 */
package com.obvira.daemon.api.server.route;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;

public abstract class Route<T> {

    public final Request request;

    public final Response response;

    protected Route(Request request, Response response)
    {
        this.request = request;
        this.response = response;
    }

    public abstract T execute() throws Exception;

    public void before() throws Exception {}

    public void after() throws Exception {}

    /**
     * Empty by default, so no parameter is checked.
     */
    public String[] getRequiredParameters()
    {
        return new String[]{};
    }

    public Request getRequest()
    {
        return this.request;
    }

    public Response getResponse()
    {
        return this.response;
    }

}
