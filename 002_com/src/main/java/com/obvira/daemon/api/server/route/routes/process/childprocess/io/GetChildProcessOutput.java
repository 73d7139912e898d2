package com.obvira.daemon.api.server.route.routes.process.childprocess.io;

import com.obvira.daemon.api.server.model.process.childProcess.io.output.ChildProcessOutputItemModel;
import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcessNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Returns a child process's output items and whether its IO has closed. The optional "tail" or
 * "startIndex" parameter narrows which items are returned.
 */
public class GetChildProcessOutput extends Route<GetChildProcessOutput.Result> {
    private ChildProcess childProcess;

    public GetChildProcessOutput(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Result execute() throws Exception {
        int id = getId();

        // Checked before get so that an unknown id raises ChildProcessNotFoundException.
        if(!ChildProcesses.exists(id)) {
            throw new ChildProcessNotFoundException("Process does not exist");
        }

        this.childProcess = ChildProcesses.get(id);

        Result result = new Result();
        // Each OutputItem is wrapped in ChildProcessOutputItemModel for serialization. The list
        // keeps the order that getOutput returned.
        result.items = getOutput().stream().map(ChildProcessOutputItemModel::new).collect(Collectors.toList());
        result.hasClosed = childProcess.getIo().hasClosed();

        return result;
    }

    /**
     * "tail" takes precedence. If both parameters are sent, "startIndex" is ignored. With neither,
     * every item is returned.
     */
    private List<OutputItem> getOutput() {
        Integer tail = this.getTail();

        if(tail != null) {
            return this.childProcess.getIo().getOutputItems(tail);
        }

        Integer startIndex = this.getStartIndex();

        if(startIndex != null) {
            return this.childProcess.getIo().getOutputItemsStartingAtIndex(startIndex);
        }

        return this.childProcess.getIo().getOutputItems();
    }

    /**
     * Returns null when "tail" is absent. A present value is parsed as an integer by the
     * transformer.
     */
    private Integer getTail() {
        return this.request.getInput().getParameters().exists("tail") ? this.request.getInput().getParameters().get("tail").getValue(new IntegerRequestParameterTransformer()) : null;
    }

    private Integer getStartIndex() {
        return this.request.getInput().getParameters().exists("startIndex") ? this.request.getInput().getParameters().get("startIndex").getValue(new IntegerRequestParameterTransformer()) : null;
    }

    private int getId() {
        return this.request.getInput().getParameters().get("id").getValue(new IntegerRequestParameterTransformer());
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "id" };
    }

    protected static class Result {
        @SerializedName("items")
        public List<ChildProcessOutputItemModel> items;

        @SerializedName("hasClosed")
        public boolean hasClosed;
    }
}
