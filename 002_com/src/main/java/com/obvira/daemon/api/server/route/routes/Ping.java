/*
 * Route that sends an ICMP echo to the host named in the required target parameter. It returns the
 * round-trip duration the library reports, and the request fails when the ping does not succeed.
 */
package com.obvira.daemon.api.server.route.routes;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;

import org.icmp4j.IcmpPingRequest;
import org.icmp4j.IcmpPingResponse;
import org.icmp4j.IcmpPingUtil;

public class Ping extends Route<Long> {

    public Ping(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception {
        final IcmpPingRequest request = IcmpPingUtil.createIcmpPingRequest();

        // Reads target without a null check; the parameter is listed in getRequiredParameters
        // below.
        request.setHost(this.request.getInput().getParameters().get("target").getValue());

        final IcmpPingResponse response = IcmpPingUtil.executePingRequest(request);

        // A failed ping becomes an exception carrying the library's error message, so no duration
        // is returned in that case.
        if (!response.getSuccessFlag()) {
            throw new Exception("Ping failed: " + response.getErrorMessage());
        }

        return response.getDuration();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
            "target"
        };
    }
}
