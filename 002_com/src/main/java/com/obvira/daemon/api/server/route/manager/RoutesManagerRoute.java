/*
 * Describes one endpoint and turns it into a Spark route. For each request it wraps the Spark
 * request and response, runs the optional hook, builds a new handler of the given class by
 * reflection, checks required parameters, then runs the handler's before, execute and after in
 * that order. A null result becomes an empty 204 reply; any other result goes back to Spark,
 * through the response transformer when one is set.
 */
package com.obvira.daemon.api.server.route.manager;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.IRouteBefore;
import com.obvira.daemon.api.server.route.Route;

import java.lang.reflect.Constructor;

import spark.ResponseTransformer;
import spark.ResponseTransformerRouteImpl;
import spark.RouteImpl;
import spark.Service;
import spark.route.HttpMethod;

public class RoutesManagerRoute {

    private final HttpMethod method;

    private final String endpoint;

    private final String acceptType;

    private final ResponseTransformer responseTransformer;

    /**
     * Must declare a public constructor taking a Request and a Response, or createRouteInstance
     * fails.
     */
    private Class<? extends Route> routeClass;

    private IRouteBefore before;

    public RoutesManagerRoute(HttpMethod method, String endpoint, String acceptType, Class<? extends Route> routeClass, ResponseTransformer responseTransformer)
    {
        this.method = method;
        this.endpoint = endpoint;
        this.acceptType = acceptType;
        this.routeClass = routeClass;
        this.responseTransformer = responseTransformer;
    }

    public HttpMethod getMethod()
    {
        return this.method;
    }

    public String getEndpoint()
    {
        return this.endpoint;
    }

    public String getAcceptType()
    {
        return this.acceptType;
    }

    /**
     * getConstructor finds only public constructors; a missing one throws NoSuchMethodException,
     * and an exception thrown inside the constructor arrives wrapped in InvocationTargetException.
     */
    public Route createRouteInstance(Request request, Response response) throws Exception
    {
        Constructor constructor = routeClass.getConstructor(
            Request.class,
            Response.class
        );
        return (Route) constructor.newInstance(
            request,
            response
        );
    }

    public ResponseTransformer getResponseTransformer()
    {
        return this.responseTransformer;
    }

    /**
     * Replaces any hook set earlier; only one is kept.
     */
    public void before(IRouteBefore before)
    {
        this.before = before;
    }

    public void invokeBefore(Request request, Response response) throws Exception
    {
        if (before != null) {
            before.method(
                request,
                response
            );
        }
    }

    public void registerWithService(Service service)
    {
        spark.Route route = (sparkRequest, sparkResponse) -> {
            Request request = new Request(sparkRequest);
            Response response = new Response(sparkResponse);

            invokeBefore(request, response);

            Route routeInstance = createRouteInstance(request, response);

            // Checked after the hook and construction but before the handler's own before, so a
            // missing name throws and none of before, execute or after runs.
            for (String parameterName : routeInstance.getRequiredParameters()) {
                if (!(request.getInput().getParameters().exists(parameterName))) {
                    throw new RequestParameterException("Parameter \"" + parameterName + "\" is required");
                }
            }

            routeInstance.before();
            Object result = routeInstance.execute();
            // Runs only when execute returns normally; an exception skips it.
            routeInstance.after();

            // No result means no content
            if (result == null) {
                response.setStatusCode(204);
                return "";
            }

            return result;
        };

        RouteImpl sparkRouteImplementation;
        // With a transformer set, Spark renders the returned object through it; without one, Spark
        // takes the result as it is.
        if (getResponseTransformer() != null) {
            sparkRouteImplementation = ResponseTransformerRouteImpl.create(
                getEndpoint(),
                getAcceptType(),
                route,
                getResponseTransformer()
            );
        } else {
            sparkRouteImplementation = RouteImpl.create(
                getEndpoint(),
                getAcceptType(),
                route
            );
        }
        service.addRoute(getMethod(), sparkRouteImplementation);
    }

}
