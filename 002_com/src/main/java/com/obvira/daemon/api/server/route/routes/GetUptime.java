/*
 * Route reporting how long the daemon has run since Application.initTime. It returns total seconds
 * plus whole hours and whole days derived from them.
 */
package com.obvira.daemon.api.server.route.routes;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.common.time.Time;

public class GetUptime extends Route<GetUptime.Result> {

    public GetUptime(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public Result execute() throws Exception {
        final Result         result = new Result();
        // Both timestamps are in the same unit, so the difference is the elapsed count.
        final long  seconds = Time.now().getTimestamp() - Application.initTime.getTimestamp();
        // Each division truncates, and every figure is a total, not a remainder. For example,
        // 200000 seconds gives 55 hours, and 55 hours gives 2 days.
        final long  hours = seconds / 60 / 60;
        final long  days = hours / 24;

        result.seconds = seconds;
        result.hours = hours;
        result.days = days;

        return result;
    }

    protected static class Result {

        long seconds;
        long hours;
        long days;
    }
}
