/*
 * Registers routes with the API server's Spark service and keeps a list of them. Each register
 * overload ends in the five-argument form, which defaults the accept type to any media type and
 * the transformer to none.
 */
package com.obvira.daemon.api.server.route.manager;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.api.server.route.Route;

import java.util.ArrayList;
import java.util.List;

import spark.ResponseTransformer;
import spark.route.HttpMethod;

public class RoutesManager {

    private ApiServer apiServer;

    /**
     * Grows only through register; getAll hands out this list itself, not a copy.
     */
    private List<RoutesManagerRoute> routes = new ArrayList<>();

    public RoutesManager(ApiServer apiServer)
    {
        this.apiServer = apiServer;
    }

    public List<RoutesManagerRoute> getAll()
    {
        return this.routes;
    }

    public RoutesManagerRoute register(HttpMethod method, String endpoint, Class<? extends Route> routeClass)
    {
        return register(method, endpoint, "*/*", routeClass, null);
    }

    public RoutesManagerRoute register(HttpMethod method, String endpoint, Class<? extends Route> routeClass, ResponseTransformer responseTransformer)
    {
        return register(method, endpoint, "*/*", routeClass, responseTransformer);
    }

    public RoutesManagerRoute register(HttpMethod method, String endpoint, String acceptType, Class<? extends Route> routeClass, ResponseTransformer responseTransformer)
    {
        RoutesManagerRoute managerRoute = new RoutesManagerRoute(method, endpoint, acceptType, routeClass, responseTransformer);
        // The route is bound to the service before it is listed, so a failure there leaves the
        // list unchanged.
        managerRoute.registerWithService(apiServer.getService());
        routes.add(managerRoute);
        return managerRoute;
    }

}
