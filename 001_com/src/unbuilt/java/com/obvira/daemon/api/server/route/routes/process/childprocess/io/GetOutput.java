/*
 * Serves the output of a child process. It looks the process up by the required "id" parameter. It
 * then reads either all of its output items or, when the optional "tail" count is given, the
 * result of the tail-limited read, and returns them converted to flat response objects. An unknown
 * id raises an exception instead of returning an empty list.
 */
package com.obvira.daemon.api.server.route.routes.process.childprocess.io;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.childProcess.terminal.io.OutputItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.stream.Collectors;

import spark.Request;
import spark.Response;

public class GetOutput extends Route<List<?>>
{
    public GetOutput(Request request, Response response) {super(request, response);}

    @Override
    public List<ResponseOutputItem> execute() throws Exception
    {
        int id = this.getParameters().get("id").getValue(Integer.class);
        // tail stays null when the parameter is absent, which selects the unlimited read below
        // rather than a zero-length tail.
        Integer tail = (this.getParameters().exists("tail")) ? this.getParameters().get("tail").getValue(Integer.class) : null;

        if (!ChildProcesses.exists(id))
            throw new Exception("Process does not exist");

        ChildProcess childProcess = ChildProcesses.get(id);

        List<OutputItem> outputItems = (tail != null) ?
                childProcess.getIo().getOutputItems(tail) :
                childProcess.getIo().getOutputItems();

        return outputItems.stream().map(ResponseOutputItem::new).collect(Collectors.toList());
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[] {"id"};
    }


    /**
     * Flattened copy of an OutputItem whose serialized names fix the JSON keys; the creation time
     * is stored as a plain timestamp number rather than as the time object.
     */
    private static class ResponseOutputItem
    {
        @SerializedName("index")
        private long index;

        @SerializedName("isError")
        private boolean isError;

        @SerializedName("value")
        private String value;

        @SerializedName("timestampCreated")
        private long timestampCreated;


        public ResponseOutputItem(OutputItem outputItem)
        {
            this.index = outputItem.getIndex();
            this.isError = outputItem.isError();
            this.value = outputItem.getValue();
            this.timestampCreated = outputItem.getTimeCreated().getTimestamp();
        }
    }
}
