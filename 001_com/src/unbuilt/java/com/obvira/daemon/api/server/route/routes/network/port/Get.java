/*
 * Looks up one port by the number parameter and reports which process, if any, holds it. The
 * number is parsed at construction. execute rejects unknown ports with a PortDoesNotExistException
 * whose message names the port, and otherwise returns a view with the owning process's id and
 * name.
 */
package com.obvira.daemon.api.server.route.routes.network.port;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.network.port.Port;
import com.obvira.daemon.network.port.PortDoesNotExistException;
import com.obvira.daemon.network.port.Ports;
import com.obvira.daemon.process.IProcess;
import com.google.gson.annotations.SerializedName;

import spark.Request;

public class Get extends Route<Object> {
    private Integer number = Integer.parseInt(getParameters().get("number").getValue());

    /**
     * spark.Response is written in full because the nested Response class below shadows that
     * simple name within this file.
     */
    public Get(Request request, spark.Response response) throws Exception {
        super(request, response);
    }

    @Override
    public Response execute() throws Exception {
        if (!Ports.exists(this.number)) {
            throw new PortDoesNotExistException("Port " + this.number + " does not exist");
        }

        return new Response(Ports.get(this.number));
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "number" };
    }

    private static class Response {
        @SerializedName("process")
        private ResponseProcess process;

        public Response(Port port) throws Exception {
            IProcess process = port.getProcess();
            // A port with no process gets a null process field rather than an error.
            this.process = process != null ? new ResponseProcess(process) : null;
        }

        private static class ResponseProcess {
            @SerializedName("id")
            private int id;

            @SerializedName("name")
            private String name;

            public ResponseProcess(IProcess process) throws Exception {
                this.id = process.getId();
                this.name = process.getName();
            }
        }
    }
}
