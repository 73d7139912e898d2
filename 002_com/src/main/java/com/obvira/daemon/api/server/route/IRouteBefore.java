/*
 * Hook that runs before a route instance is built; throwing from it stops the request there.
 */
package com.obvira.daemon.api.server.route;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;

@FunctionalInterface
public interface IRouteBefore {

    void method(Request request, Response response) throws Exception;

}
