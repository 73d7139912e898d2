package com.obvira.daemon.api.server.route;

import com.obvira.daemon.api.server.parameter.ParameterException;

public class RouteWrapper
{
    private Route route;

    public RouteWrapper(Route route)
    {
        this.route = route;
    }

    public Object execute() throws Exception
    {
        // Runs before execute, so a route never runs while a required parameter is missing.
        for (String name : this.route.getRequiredParameters())
            if (!this.route.getRequest().getInput().getParameters().exists(name))
                throw new ParameterException("Parameter \"" + name + "\" is required");

        Object result = this.route.execute();

        // If the result is null do not display the body of a response and instead provide a 204 response.
        if (result == null)
        {
            this.route.getResponse().setStatusCode(204);
            return "";
        }

        return result;
    }
}
