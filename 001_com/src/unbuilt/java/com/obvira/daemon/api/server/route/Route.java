/*
 * Base class for request handlers that gathers the body, path and query values of a Spark request
 * into one Parameters set at construction. Subclasses implement execute and may override
 * getRequiredParameters, which satisfiesRequiredParameters checks against that set.
 */
package com.obvira.daemon.api.server.route;

import com.obvira.daemon.api.server.parameter.ParameterException;
import com.obvira.daemon.api.server.parameter.Parameters;
import com.obvira.daemon.common.utilities.QueryString;

import spark.Request;
import spark.Response;

public abstract class Route<T>
{
    protected Request request;

    protected Response response;

    private Parameters parameters;

    protected Route(Request request, Response response)
    {
        this.request = request;
        this.response = response;

        this.parameters = new Parameters();

        // Sources are added body, then path, then query; since lookup returns the first match, a
        // body value shadows a same-named path or query value.
        QueryString.decode(request.body()).forEach((name, value) -> this.parameters.create(name, value));

        // Spark path keys carry a leading colon, so ":id" becomes "id".
        request.params().forEach((name, value) -> this.parameters.create(name.substring(1), value));

        request.queryParams().forEach(name -> {
            String value = request.queryParams(name);
            this.parameters.create(name, value);
        });
    }

    protected abstract T execute() throws Exception;

    protected String[] getRequiredParameters()
    {
        return new String[] {};
    }

    protected final Parameters getParameters()
    {
        return this.parameters;
    }

    /**
     * Throws on the first missing name, so true is the only value returned.
     */
    public Boolean satisfiesRequiredParameters() throws ParameterException
    {
        for (String name : this.getRequiredParameters())
            if (this.getParameters().get(name) == null)
                throw new ParameterException("Parameter \"" + name + "\" is required");

        return true;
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
