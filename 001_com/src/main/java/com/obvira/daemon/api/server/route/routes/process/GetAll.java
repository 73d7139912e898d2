/*
 * Lists every process that Processes.getAll reports and turns each one into a small serialisable
 * record of its id, name, command line and working directory. execute walks the registry in order
 * and wraps each entry, so the response keeps that order. An empty registry gives an empty list.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAll extends Route<List<?>> {

    public GetAll(Request request, Response response) throws Exception {
        super(request, response);
    }

    @Override
    public List<ResponseProcess> execute() throws Exception {
        List<ResponseProcess> processes = new ArrayList<>();

        for (IProcess process : Processes.getAll()) {
            processes.add(new ResponseProcess(process));
        }

        return processes;
    }

    /**
     * This is a Gson-shaped view of one process. The SerializedName keys fix the JSON field names
     * separately from the Java field names.
     */
    private static class ResponseProcess {

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("commandLine")
        private String[] commandLine;

        @SerializedName("workingDirectory")
        private String workingDirectory;

        public ResponseProcess(IProcess process) throws Exception {
            this.id = process.getId();
            this.name = process.getName();
            this.commandLine = process.getCommandLine();
            // The working directory is turned into text with toString, so the JSON holds a plain
            // string rather than a nested object.
            this.workingDirectory = process.getWorkingDirectory().toString();
        }
    }

}
