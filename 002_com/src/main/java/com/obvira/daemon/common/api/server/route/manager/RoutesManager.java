/*
 * Registers route classes with the Spark service taken from ApiServer and keeps every registration
 * in a list that getAll returns. Each overload fills in defaults and passes them on to the
 * array-based register. That method builds a RoutesManagerRoute, adds one Spark route per
 * endpoint, then records the registration.
 */
package com.obvira.daemon.common.api.server.route.manager;

import com.obvira.daemon.common.api.server.ApiServer;
import com.obvira.daemon.common.api.server.route.Route;

import java.util.ArrayList;
import java.util.List;

import spark.ResponseTransformer;
import spark.route.HttpMethod;

public class RoutesManager {

    private final ApiServer apiServer;
    /**
     * Kept in registration order; getAll returns this live list, not a copy.
     */
    private final List<RoutesManagerRoute> routes = new ArrayList<>();

    public RoutesManager(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    public List<RoutesManagerRoute> getAll() {
        return routes;
    }

    public RoutesManagerRoute register(HttpMethod method, String[] endpoints, Class<? extends Route<?>> routeClass) {
        return register(method, endpoints, "*/*", routeClass, null);
    }

    public RoutesManagerRoute register(HttpMethod method, String[] endpoints, Class<? extends Route<?>> routeClass, ResponseTransformer responseTransformer) {
        return register(method, endpoints, "*/*", routeClass, responseTransformer);
    }

    public RoutesManagerRoute register(HttpMethod method, String endpoint, Class<? extends Route<?>> routeClass) {
        return register(method, endpoint, "*/*", routeClass, null);
    }

    public RoutesManagerRoute register(HttpMethod method, String endpoint, Class<? extends Route<?>> routeClass, ResponseTransformer responseTransformer) {
        return register(method, endpoint, "*/*", routeClass, responseTransformer);
    }

    public RoutesManagerRoute register(HttpMethod method, String endpoint, String acceptType, Class<? extends Route<?>> routeClass, ResponseTransformer responseTransformer) {
        return register(method, new String[]{endpoint}, acceptType, routeClass, responseTransformer);
    }

    /**
     * Spark registration happens before the route is listed, so if registerWithService throws,
     * getAll never shows it. The returned object lets callers attach a before hook afterwards.
     */
    public RoutesManagerRoute register(HttpMethod method, String[] endpoints, String acceptType, Class<? extends Route<?>> routeClass, ResponseTransformer responseTransformer) {
        RoutesManagerRoute route = new RoutesManagerRoute(method, endpoints, acceptType, routeClass, responseTransformer);

        route.registerWithService(apiServer.getService());

        this.routes.add(route);

        return route;
    }
}
