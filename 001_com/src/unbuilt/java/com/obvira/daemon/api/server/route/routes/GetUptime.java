/*
 * Reports how long the application has been running by subtracting Application.initTime's
 * timestamp from the current Time timestamp. The result is in whatever unit getTimestamp uses.
 */
package com.obvira.daemon.api.server.route.routes;

import com.obvira.daemon.Application;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.common.time.Time;

import spark.Request;
import spark.Response;

public class GetUptime extends Route<Long> {

    public GetUptime(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception {
        return Time.now().getTimestamp() - Application.initTime.getTimestamp();
    }

}
