package com.obvira.daemon.api.server.route.routes.process.childprocess;

import com.obvira.daemon.api.server.request.input.parameter.transformer.BooleanRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.process.childProcess.io.listener.IOFilterListener;
import com.obvira.daemon.process.childProcess.io.listener.IORelayListener;
import com.obvira.daemon.process.childProcess.reference.ChildProcessReferences;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.generic.GenericTerminal;
import com.obvira.daemon.process.childProcess.terminal.pty.PtyTerminal;
import com.obvira.daemon.process.childProcess.terminal.windows.WindowsTerminal;
import com.obvira.daemon.system.user.SystemUser;
import com.obvira.daemon.system.user.SystemUsers;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateChildProcess extends Route<Object> {

    private static final Logger logger = LoggerFactory.getLogger(CreateChildProcess.class);

    private final String executable = this.request.getInput().getParameters().get("executable").getValue();
    private final List<String> args = this.request.getInput().getParameters().get("args").getList();
    private final Boolean await = this.request.getInput().getParameters().exists("await") ? this.request.getInput().getParameters().get("await").getValue(new BooleanRequestParameterTransformer()) : Boolean.FALSE;
    private final File workingDirectory = getWorkingDirectory();
    private final String referenceName = this.request.getInput().getParameters().exists("reference") ? this.request.getInput().getParameters().get("reference").getValue() : null;
    private final List<String> outputFilters = this.request.getInput().getParameters().exists("outputFilters") ? this.request.getInput().getParameters().get("outputFilters").getList() : new ArrayList<>();
    private final Map<String, String> environmentVariables = getEnvironmentVariables();
    private final Boolean useShell = this.request.getInput().getParameters().exists("useShell") ? this.request.getInput().getParameters().get("useShell").getValue(new BooleanRequestParameterTransformer()) : null;
    private final String systemUserName = this.request.getInput().getParameters().exists("systemUserName") ? this.request.getInput().getParameters().get("systemUserName").getValue() : null;
    private final String systemUserPassword = this.request.getInput().getParameters().exists("systemUserPassword") ? this.request.getInput().getParameters().get("systemUserPassword").getValue() : null;
    private final Boolean isSelfManaged = this.request.getInput().getParameters().exists("isSelfManaged") ? this.request.getInput().getParameters().get("isSelfManaged").getValue(new BooleanRequestParameterTransformer()) : null;
    private ChildProcess childProcess;

    public CreateChildProcess(Request request, Response response) throws Exception {
        super(request, response);
    }

    @Override
    public Result execute() throws Exception {
        this.childProcess = createChildProcess();
        this.childProcess.spawn(executable, args.toArray(new String[0]));

        if (await) {
            return awaitChildProcess(childProcess);
        } else {
            return new Result(childProcess.getId());
        }
    }

    private AwaitedResult awaitChildProcess(ChildProcess childProcess) throws Exception {
        AwaitedResult response = new AwaitedResult(childProcess.getId());

        childProcess.waitForExit();

        response.exitCode = childProcess.getExitCode();

        for (OutputItem outputItem : childProcess.getIo().getOutputItems()) {
            response.addOutputItem(new ResultIoOutputItem(outputItem));
        }

        childProcess.delete();

        return response;
    }

    private ChildProcess createChildProcess() throws Exception {
        ChildProcess process = ChildProcesses.create(getTerminalClass());

        if (this.isSelfManaged != null || await) {
            if (await) {
                process.setIsSelfManaged(false);
            } else {
                process.setIsSelfManaged(this.isSelfManaged);
            }
        }

        if (referenceName != null) {
            process.getReferences().createLocal(referenceName);
        }

        if (!this.await) {
            process.setShouldReportCrashes(true);
        }

        if (this.workingDirectory != null) {
            process.setWorkingDirectory(this.workingDirectory);
        }

        if (this.environmentVariables != null) {
            process.setEnvironmentVariables(this.environmentVariables);
        }

        if (this.useShell != null) {
            process.setUseShell(this.useShell);
        }

        if (this.systemUserName != null) {
            SystemUser systemUser = SystemUsers.get(this.systemUserName);

            if (this.systemUserPassword != null) {
                systemUser.setStoredPassword(this.systemUserPassword);
            }

            process.setSystemUser(systemUser);
        }

        List<String> relayChannelNames = getRelayChannelNames();

        if (relayChannelNames != null) {
            IORelayListener relayIoListener = new IORelayListener(process);

            for (String channelName : relayChannelNames) {
                relayIoListener.addChannel(channelName);
            }

            process.getIo().addListener(relayIoListener);
        }

        if (this.outputFilters != null) {
            process.getIo().addListener(new IOFilterListener(process, this.outputFilters));
        }

        process.getIo().setShouldAwait(this.await);

        return process;
    }

    private Map<String, String> getEnvironmentVariables() throws Exception {
        String jsonString = request.getInput().getParameters().exists("environmentVariables") ? request.getInput().getParameters().get("environmentVariables").getValue() : null;

        if (jsonString != null) {
            Gson gson = new Gson();

            return gson.fromJson(jsonString, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        return null;
    }

    private File getWorkingDirectory() throws Exception {
        return request.getInput().getParameters().exists("workingDirectory") ? new File(request.getInput().getParameters().get("workingDirectory").getValue()) : null;
    }

    private Class<? extends ITerminal> getTerminalClass() throws Exception {
        if (SystemUtils.IS_OS_WINDOWS) {
            return WindowsTerminal.class;
        }

        if (request.getInput().getParameters().exists("terminal")) {
            if (request.getInput().getParameters().get("terminal").getValue().equalsIgnoreCase("pty")) {
                return PtyTerminal.class;
            }
        }

        return GenericTerminal.class;
    }

    private List<String> getRelayChannelNames() {
        if (!request.getInput().getParameters().exists("relayChannels")) {
            return null;
        }

        return request.getInput().getParameters().get("relayChannels").getList();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"executable", "args"};
    }

    @Override
    public void before() throws Exception {
        if (request.getInput().getParameters().exists("reference")) {
            String referenceName = request.getInput().getParameters().get("reference").getValue();

            if (ChildProcessReferences.exists(referenceName)) {
                throw new Exception("Reference with name " + referenceName + " already exists");
            }
        }
    }

    private static class Result {

        @SerializedName("id")
        protected long id;

        public Result(int id) {
            this.id = id;
        }

    }

    private static class AwaitedResult extends Result {

        @SerializedName("exitCode")
        public int exitCode;

        @SerializedName("output")
        private final List<ResultIoOutputItem> outputItems = new ArrayList<>();

        public AwaitedResult(int id) {
            super(id);
        }

        void addOutputItem(ResultIoOutputItem outputItem) {
            this.outputItems.add(outputItem);
        }

    }

    private static class ResultIoOutputItem {

        @SerializedName("index")
        private final long index;

        @SerializedName("isError")
        private final boolean isError;

        @SerializedName("value")
        private final String value;

        @SerializedName("timestampCreated")
        private final long timestampCreated;

        public ResultIoOutputItem(OutputItem outputItem) {
            this.index = outputItem.getIndex();
            this.isError = outputItem.isError();
            this.value = outputItem.getValue();
            this.timestampCreated = outputItem.getTimeCreated().getTimestamp();
        }

    }

}
