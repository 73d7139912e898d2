/*
 * Route that returns the current time as whole Unix seconds.
 */
package com.obvira.daemon.api.server.route.routes;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;

import java.util.Date;

public class GetTime extends Route<Long> {

    public GetTime(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception {
        // Integer division drops the milliseconds. For example, 5999 ms since the epoch gives 5
        // seconds.
        return new Date().getTime() / 1000;
    }
}
