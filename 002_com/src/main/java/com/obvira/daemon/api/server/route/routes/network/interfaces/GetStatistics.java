/*
 * Answers a request with the machine-wide totals of bytes received and bytes sent over the network
 * interfaces. The totals are read from NetworkInterfaces at the moment execute runs and are
 * wrapped in a Result object.
 */
package com.obvira.daemon.api.server.route.routes.network.interfaces;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.network.interfaces.NetworkInterfaces;

public class GetStatistics extends Route<GetStatistics.Result>
{
    public GetStatistics(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public Result execute() throws Exception
    {
        // Java evaluates arguments left to right, so the received total is read before the sent
        // total. The two figures come from two separate calls rather than from one snapshot.
        return new Result(NetworkInterfaces.getTotalBytesReceived(), NetworkInterfaces.getTotalBytesSent());
    }

    @Override
    public String[] getRequiredParameters()
    {
        // The route takes no parameters, so it returns an empty array rather than null.
        return new String[]{};
    }

    protected static class Result
    {
        private long received;
        private long sent;

        public Result(long received, long sent)
        {
            this.received = received;
            this.sent = sent;
        }
    }
}
