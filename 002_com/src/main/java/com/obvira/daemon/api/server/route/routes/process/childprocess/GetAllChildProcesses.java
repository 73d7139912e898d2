package com.obvira.daemon.api.server.route.routes.process.childprocess;

import com.obvira.daemon.api.server.model.process.childProcess.ChildProcessModel;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import java.util.ArrayList;
import java.util.List;

public class GetAllChildProcesses extends Route<List<ChildProcessModel>> {

    public GetAllChildProcesses(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<ChildProcessModel> execute() throws Exception {
        List<ChildProcessModel> processes = new ArrayList<>();

        for (ChildProcess childProcess : ChildProcesses.getAll()) {
            processes.add(new ChildProcessModel(childProcess));
        }

        return processes;
    }

}
