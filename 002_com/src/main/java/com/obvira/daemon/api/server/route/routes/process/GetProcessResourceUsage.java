/*
 * Reports a process's CPU percentage and its RAM in megabytes, with the id read from the request
 * inside execute. After checking that the process exists, execute passes getResourceUsage to
 * Result. Result fills two nested objects, so the JSON has the shape cpu.percentage and ram.mb.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessResourceUsageResult;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.system.OperatingSystem;
import com.google.gson.annotations.SerializedName;

public class GetProcessResourceUsage extends Route<Object>
{
    public GetProcessResourceUsage(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public Result execute() throws Exception
    {
        int id = request.getInput().getParameters()
                .get("id")
                .getValue(new IntegerRequestParameterTransformer());
        if (!Processes.exists(id)) {
            throw new Exception("Process does not exist");
        }
        IProcess process = Processes.get(id);

        return new Result(process.getResourceUsage());
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{"id"};
    }

    private static class Result
    {
        /**
         * Both nested objects are created with defaults of 0.0 and 0, so each one exists before
         * the constructor assigns its value.
         */
        @SerializedName("cpu")
        private final GetUsageResponseCpu cpu = new GetUsageResponseCpu();

        @SerializedName("ram")
        private final GetUsageResponseRam ram = new GetUsageResponseRam();

        public Result(ProcessResourceUsageResult result)
        {
            // On Windows both figures are forced to 0 whatever getResourceUsage returned, so a
            // Windows reply always reads cpu 0.0 and ram 0. On other systems the measured cpu and
            // ram fields are copied.
            if (OperatingSystem.isWindows()) {
                this.cpu.percentage = 0;
                this.ram.mb = 0;
            } else {
                this.cpu.percentage = result.cpu;
                this.ram.mb = result.ram;
            }
        }

        private static class GetUsageResponseCpu
        {
            @SerializedName("percentage")
            public double percentage = 0.0;
        }

        private static class GetUsageResponseRam
        {
            @SerializedName("mb")
            public long mb = 0;
        }
    }
}
