/*
 * Sends one ICMP echo request through icmp4j to the host in the "target" parameter and returns the
 * measured duration. An unsuccessful reply becomes an exception carrying the library's error
 * message.
 */
package com.obvira.daemon.api.server.route.routes;

import com.obvira.daemon.api.server.route.Route;

import org.icmp4j.IcmpPingRequest;
import org.icmp4j.IcmpPingResponse;
import org.icmp4j.IcmpPingUtil;

import spark.Request;
import spark.Response;

public class Ping extends Route<Long> {

    public Ping(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception {
        // This local variable shadows the inherited request field, so inside this method request
        // means the ping request.
        IcmpPingRequest request = IcmpPingUtil.createIcmpPingRequest();
        request.setHost(getParameters().get("target").getValue());

        IcmpPingResponse response = IcmpPingUtil.executePingRequest(request);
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
