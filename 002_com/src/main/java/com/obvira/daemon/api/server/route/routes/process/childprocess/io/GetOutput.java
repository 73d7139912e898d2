package com.obvira.daemon.api.server.route.routes.process.childprocess.io;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Route that returns the buffered output of one child process, either all of it or only the last
 * entries.
 */
public class GetOutput extends Route<List<?>> {

    public GetOutput(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<ResponseOutputItem> execute() throws Exception {
        int id = this.request.getInput().getParameters().get("id").getValue(Integer.class);
        // "tail" is optional; when it is absent the value is null and the full output list is
        // returned.
        Integer tail = this.request.getInput().getParameters().exists("tail")
                ? this.request.getInput().getParameters().get("tail").getValue(Integer.class)
                : null;

        // An unknown id fails the request with an exception instead of returning an empty list.
        if (!ChildProcesses.exists(id)) {
            throw new Exception("Process does not exist");
        }

        ChildProcess childProcess = ChildProcesses.get(id);

        List<OutputItem> outputItems = tail != null
                ? childProcess.getIo().getOutputItems(tail)
                : childProcess.getIo().getOutputItems();

        // Each OutputItem is mapped so that only index, error flag, value and creation timestamp
        // are serialized.
        return outputItems.stream().map(ResponseOutputItem::new).collect(Collectors.toList());
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
                "id"
        };
    }

    private static class ResponseOutputItem {

        @SerializedName("index")
        private long index;

        @SerializedName("isError")
        private boolean isError;

        @SerializedName("value")
        private String value;

        @SerializedName("timestampCreated")
        private long timestampCreated;

        public ResponseOutputItem(OutputItem outputItem) {
            this.index = outputItem.getIndex();
            this.isError = outputItem.isError();
            this.value = outputItem.getValue();
            this.timestampCreated = outputItem.getTimeCreated().getTimestamp();
        }
    }

}
