/*
 * Holds one registration (HTTP method, endpoints, accept type, route class and optional
 * transformer) and turns it into Spark routes. registerWithService adds one Spark route per
 * endpoint. Each Spark route wraps the incoming Spark request and response, runs the optional
 * before hook, builds a new route instance by reflection, enforces required parameters, then calls
 * before, execute and after. A null result becomes an empty 204 reply, and any exception is logged
 * with the method, URL and stack trace and then rethrown to Spark.
 */
package com.obvira.daemon.common.api.server.route.manager;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.IRouteBefore;
import com.obvira.daemon.common.api.server.route.Route;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import spark.ResponseTransformer;
import spark.ResponseTransformerRouteImpl;
import spark.RouteImpl;
import spark.Service;
import spark.route.HttpMethod;

public class RoutesManagerRoute {

    public static final Logger logger = LoggerFactory.getLogger(RoutesManagerRoute.class);

    private final HttpMethod method;
    private final String[] endpoints;
    private final String acceptType;
    private final ResponseTransformer responseTransformer;
    private final Class<? extends Route<?>> routeClass;
    /**
     * Not final: before() sets it and the handler reads it on each request, so a hook set after
     * registration still applies to later requests.
     */
    private IRouteBefore before;

    public RoutesManagerRoute(HttpMethod method, String[] endpoints, String acceptType, Class<? extends Route<?>> routeClass, ResponseTransformer responseTransformer) {
        this.method = method;
        this.endpoints = endpoints;
        this.acceptType = acceptType;
        this.routeClass = routeClass;
        this.responseTransformer = responseTransformer;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String[] getEndpoints() {
        return endpoints;
    }

    public String getAcceptType() {
        return acceptType;
    }

    public Route<?> createRouteInstance(Request request, Response response) throws Exception {
        // The route class must declare a public (Request, Response) constructor; otherwise
        // getConstructor throws NoSuchMethodException, which the handler logs and rethrows.
        Constructor<?> constructor = routeClass.getConstructor(Request.class, Response.class);

        try {
            return (Route<?>) constructor.newInstance(request, response);
        }
        catch (InvocationTargetException exception) {
            // A route that reads its input while it is constructed fails with the route's own
            // exception, so its status mapping applies.
            if (exception.getCause() instanceof Exception) {
                throw (Exception) exception.getCause();
            }

            // A cause that is an Error rather than an Exception stays wrapped in the
            // InvocationTargetException.
            throw exception;
        }
    }

    public ResponseTransformer getResponseTransformer() {
        return responseTransformer;
    }

    /**
     * Replaces any earlier hook; passing null turns the hook off.
     */
    public void before(IRouteBefore before) {
        this.before = before;
    }

    public void invokeBefore(Request request, Response response) throws Exception {
        if (before != null) {
            before.method(request, response);
        }
    }

    public void registerWithService(Service service) {
        for (String endpoint : this.getEndpoints()) {
            registerEndpointWithService(endpoint, service);
        }
    }

    private void registerEndpointWithService(String endpoint, Service service) {
        spark.Route sparkRoute = (sparkRequest, sparkResponse) -> {
            Request request = new Request(sparkRequest);
            Response response = new Response(sparkResponse);

            try {
                this.invokeBefore(request, response);

                Route<?> route = this.createRouteInstance(request, response);

                // Checked after construction but before route.before, so a missing parameter
                // throws RequestParameterException before the route's hooks or execute run.
                for (String requiredParameter : route.getRequiredParameters()) {
                    if (!request.getInput().getParameters().exists(requiredParameter)) {
                        throw new RequestParameterException("Parameter \"" + requiredParameter + "\" is required");
                    }
                }

                route.before();

                Object result = route.execute();

                route.after();

                // Example: if execute returns "ok", the reply carries "ok"; if it returns null,
                // the status is set to 204 and the body is empty.
                if (result != null) {
                    return result;
                }

                response.setStatusCode(204);
                return "";
            } catch (Exception e) {
                // Rethrowing after logging leaves the reply to Spark's own exception handling.
                logger.error("Encountered exception thrown on route " + request.getMethod() + " " + request.getUrl() + ": " + ExceptionUtils.getStackTrace(e));

                throw e;
            }
        };

        RouteImpl sparkRouteImplementation;

        // A transformer renders the route's result before Spark writes it; RouteImpl passes the
        // result on unchanged.
        if (this.getResponseTransformer() != null) {
            sparkRouteImplementation = ResponseTransformerRouteImpl.create(endpoint, this.getAcceptType(), sparkRoute, this.getResponseTransformer());
        } else {
            sparkRouteImplementation = RouteImpl.create(endpoint, this.getAcceptType(), sparkRoute);
        }

        service.addRoute(this.getMethod(), sparkRouteImplementation);
    }
}
