/*
 * Lists the processes with their id, name, command line, working directory and isSelf flag.
 * execute iterates Processes.getAll and builds a ResponseProcess for each one. Reading a process's
 * details can fail if the process vanished in the meantime, and such entries are skipped so that
 * one disappearing process does not fail the whole list.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.Processes;
import com.google.gson.annotations.SerializedName;

import java.nio.file.FileSystemException;
import java.util.ArrayList;
import java.util.List;

public class GetAllProcess extends Route<List<?>>
{
    public GetAllProcess(Request request, Response response) throws Exception
    {
        super(request, response);
    }

    @Override
    public List<ResponseProcess> execute() throws Exception
    {
        List<ResponseProcess> processes = new ArrayList<>();

        for (IProcess process : Processes.getAll()) {
            // A process that exits (or is a zombie) while the list is read is left out
            try {
                // Only ProcessNotFoundException and FileSystemException are swallowed here. Any
                // other exception from the ResponseProcess constructor still ends the request.
                processes.add(new ResponseProcess(process));
            } catch (ProcessNotFoundException | FileSystemException ignored) {
            }
        }
        return processes;
    }

    private static class ResponseProcess
    {
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("commandLine")
        private String[] commandLine;

        @SerializedName("workingDirectory")
        private String workingDirectory;

        @SerializedName("isSelf")
        private boolean isSelf;

        /**
         * Every getter is called during construction, so each entry is a snapshot taken while the
         * list is built. The working directory's value is converted to a string here.
         */
        public ResponseProcess(IProcess process) throws Exception
        {
            this.id = process.getId();
            this.name = process.getName();
            this.commandLine = process.getCommandLine();
            this.workingDirectory = process.getWorkingDirectory().toString();
            this.isSelf = process.isSelf();
        }
    }
}
