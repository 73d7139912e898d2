/*
 * Reports the total bytes received and sent across network interfaces, as read from
 * NetworkInterfaces when execute runs. The route takes no parameters, as its empty required list
 * shows.
 */
package com.obvira.daemon.api.server.route.routes.network.interfaces;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.network.interfaces.NetworkInterfaces;

import spark.Request;
import spark.Response;

public class GetStatistics extends Route<Object> {
    public GetStatistics(Request request, Response response) throws Exception {
        super(request, response);
    }

    @Override
    public Result execute() throws Exception {
        return new Result(
            NetworkInterfaces.getTotalBytesReceived(),
            NetworkInterfaces.getTotalBytesSent()
        );
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {};
    }

    /**
     * Without SerializedName, Gson names the JSON keys after the fields themselves, so the keys
     * are received and sent.
     */
    private class Result {
        private long received;
        private long sent;

        public Result(long received, long sent) {
            this.received = received;
            this.sent = sent;
        }
    }
}
