/*
 * Returns the current wall-clock time as whole seconds since the Unix epoch.
 */
package com.obvira.daemon.api.server.route.routes;

import com.obvira.daemon.api.server.route.Route;

import java.util.Date;

import spark.Request;
import spark.Response;

public class GetTime extends Route<Long> {

    public GetTime(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception {
        // Integer division drops the milliseconds, e.g. 12,345,999 ms becomes 12,345.
        return new Date().getTime() / 1000;
    }

}
