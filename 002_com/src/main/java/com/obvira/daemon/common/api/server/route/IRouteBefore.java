/*
 * Hook type that RoutesManagerRoute runs before it builds the route, with the same wrapped request
 * and response.
 */
package com.obvira.daemon.common.api.server.route;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;

@FunctionalInterface
public interface IRouteBefore {

    void method(Request request, Response response) throws Exception;
}
