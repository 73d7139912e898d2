/*
 * Lists every port from Ports.getAll with its number and, when a process is attached, that
 * process's id and name. Each port is wrapped in a ResponsePort in registry order, and an empty
 * registry gives an empty list.
 */
package com.obvira.daemon.api.server.route.routes.network.port;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.network.port.Port;
import com.obvira.daemon.network.port.Ports;
import com.obvira.daemon.process.IProcess;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import spark.Request;
import spark.Response;

public class GetAll extends Route<List<?>> {
    public GetAll(Request request, Response response) throws Exception {
        super(request, response);
    }

    @Override
    public List<ResponsePort> execute() throws Exception {
        List<ResponsePort> ports = new ArrayList<>();

        for (Port port : Ports.getAll()) {
            ports.add(new ResponsePort(port));
        }

        return ports;
    }

    private static class ResponsePort {
        @SerializedName("number")
        private int number;

        @SerializedName("process")
        private ResponsePortProcess process;

        public ResponsePort(Port port) throws Exception {
            this.number = port.getNumber();

            IProcess portProcess = port.getProcess();

            // The process field stays null for ports with no owning process, so callers must
            // handle a missing process.
            if (portProcess != null) {
                this.process = new ResponsePortProcess(portProcess);
            }
        }

        private static class ResponsePortProcess {
            /**
             * This field is declared long, so the int returned by getId widens on assignment while
             * the JSON number stays the same.
             */
            @SerializedName("id")
            private long id;

            @SerializedName("name")
            private String name;

            public ResponsePortProcess(IProcess process) throws Exception {
                this.id = process.getId();
                this.name = process.getName();
            }
        }
    }
}
