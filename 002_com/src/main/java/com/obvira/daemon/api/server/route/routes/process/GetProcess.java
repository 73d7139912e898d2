/*
 * Returns the details of one process, chosen by the id parameter, in the same shape GetAllProcess
 * uses for each entry. The id is converted with IntegerRequestParameterTransformer when the route
 * object is built. execute then fetches the process and copies its fields into ResponseProcess.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;
import com.google.gson.annotations.SerializedName;

public class GetProcess extends Route<Object>
{
    /**
     * This initializer runs after super(...) returns, so the request is already in place. A
     * conversion failure surfaces from the constructor, before execute runs.
     */
    private int id = request.getInput().getParameters().get("id")
            .getValue(new IntegerRequestParameterTransformer());

    public GetProcess(Request request, Response response) throws Exception
    {
        super(request, response);
    }

    @Override
    public ResponseProcess execute() throws Exception
    {
        // Unlike the other process routes, no Processes.exists check comes before this lookup, so
        // an unknown id is handled by Processes.get itself.
        IProcess process = Processes.get(id);

        return new ResponseProcess(process);
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{"id"};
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
