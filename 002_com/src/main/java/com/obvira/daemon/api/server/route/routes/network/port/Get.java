/*
 * Looks up an open port by the number given in the request and answers with the process that holds
 * it, or with a null process when none is attached. The number is parsed when the route is built.
 * execute checks that the port is open before fetching it, and the nested Response classes give
 * the shape of the JSON that Gson writes.
 */
package com.obvira.daemon.api.server.route.routes.network.port;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.network.port.Port;
import com.obvira.daemon.network.port.PortDoesNotExistException;
import com.obvira.daemon.network.port.Ports;
import com.obvira.daemon.process.IProcess;
import com.google.gson.annotations.SerializedName;

public class Get extends Route<Object>
{
    /**
     * Field initializers run after super(request, response) returns, so request is already set
     * here. A non-numeric value throws NumberFormatException while the route is being constructed,
     * before execute is reached.
     */
    private Integer number = Integer.parseInt(request.getInput().getParameters().get("number").getValue());

    public Get(Request request, com.obvira.daemon.common.api.server.response.Response response) throws Exception
    {
        super(request, response);
    }

    @Override
    public Response execute() throws Exception
    {
        if (!Ports.isOpen(number)) {
            throw new PortDoesNotExistException("Port " + number + " does not exist");
        }
        Port port = Ports.get(number);

        return new Response(port);
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{"number"};
    }

    private static class Response
    {
        @SerializedName("process")
        private ResponseProcess process;

        public Response(Port port) throws Exception
        {
            IProcess process = port.getProcess();
            this.process = process != null ? new ResponseProcess(process) : null;
        }

        private static class ResponseProcess
        {
            @SerializedName("id")
            private int id;

            @SerializedName("name")
            private String name;

            public ResponseProcess(IProcess process) throws Exception
            {
                this.id = process.getId();
                this.name = process.getName();
            }
        }
    }
}
