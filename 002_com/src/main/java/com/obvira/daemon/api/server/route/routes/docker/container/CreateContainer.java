/*
 * Builds a Docker container from request parameters and returns the string that the builder's
 * build() gives back. Only imageName is required. Each other field is read by its own helper that
 * returns null, or an empty collection, when its parameter is absent, so a builder or host-config
 * field is set only when the caller sent it. JSON array parameters for environment variables,
 * mounts and port bindings are mapped through small Gson-annotated classes into Docker types.
 * Host-level settings are gathered into one DockerHostConfig that is handed to the builder.
 */
package com.obvira.daemon.api.server.route.routes.docker.container;

import com.obvira.daemon.api.server.request.input.parameter.transformer.BooleanRequestParameterTransformer;
import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.api.server.request.input.parameter.transformer.LongRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.DockerExposedPort;
import com.obvira.daemon.docker.DockerHostConfig;
import com.obvira.daemon.docker.DockerPortBinding;
import com.obvira.daemon.docker.container.IDockerContainerBuilder;
import com.obvira.daemon.docker.container.network.DockerContainerNetworkModeEnum;
import com.obvira.daemon.docker.mount.DockerMount;
import com.obvira.daemon.docker.mount.DockerMountType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Create a Docker container.
 */
public class CreateContainer extends Route<String> {

    private final Docker docker = Docker.getInstance();

    public CreateContainer(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        // The builder starts from the image name; this getValue call has no exists test before it,
        // so it relies on imageName being a required parameter.
        IDockerContainerBuilder builder = docker.getContainers().create(
                request.getInput().getParameters().get("imageName").getValue()
        );

        // Optional text fields: null means the parameter was missing, and the matching with...
        // call is skipped.
        String name = getName();

        if (name != null) {
            builder.withName(name);
        }

        String hostName = getHostName();

        if (hostName != null) {
            builder.withHostName(hostName);
        }

        String user = getUser();

        if (user != null) {
            builder.withUser(user);
        }

        // The command goes to the builder as the list of strings that getList returns.
        List<String> command = getCommand();

        if (command != null) {
            builder.withCommand(command);
        }

        // Environment variables and host config are always set, even when empty, because their
        // helpers return an empty map or a config with empty lists rather than null.
        builder.withEnvironmentVariables(getEnvironmentVariables());
        builder.withHostConfig(createHostConfig());

        return builder.build();
    }

    /**
     * Returns null when name is absent so execute can skip withName; getHostName and getUser
     * repeat the same exists-then-get pattern.
     */
    private String getName() throws Exception
    {
        if (!request.getInput().getParameters().exists("name")) {
            return null;
        }

        return request.getInput().getParameters().get("name").getValue();
    }

    private String getHostName() throws Exception
    {
        if (!request.getInput().getParameters().exists("hostName")) {
            return null;
        }

        return request.getInput().getParameters().get("hostName").getValue();
    }

    private String getUser() throws Exception
    {
        if (!request.getInput().getParameters().exists("user")) {
            return null;
        }

        return request.getInput().getParameters().get("user").getValue();
    }

    /**
     * Returns the command parameter as a list, or null when it is absent.
     */
    private List<String> getCommand()
    {
        if (!request.getInput().getParameters().exists("command")) {
            return null;
        }

        return request.getInput().getParameters().get("command").getList();
    }

    /**
     * Port bindings and mounts are always applied, possibly as empty lists; each numeric, boolean
     * or enum setting is applied only when its parameter was given.
     */
    private DockerHostConfig createHostConfig() throws Exception
    {
        DockerHostConfig hostConfig = new DockerHostConfig();
        hostConfig.withPortBindings(getPortBindings());

        Integer cpuShares = getCpuShares();

        if (cpuShares != null) {
            hostConfig.withCpuShares(cpuShares);
        }

        Long memory = getMemory();

        if (memory != null) {
            hostConfig.withMemory(memory);
        }

        Long memoryReservation = getMemoryReservation();

        if (memoryReservation != null) {
            hostConfig.withMemoryReservation(memoryReservation);
        }

        Long memorySwap = getMemorySwap();

        if (memorySwap != null) {
            hostConfig.withMemorySwap(memorySwap);
        }

        Boolean oomKillDisable = getOOMKillDisable();

        if (oomKillDisable != null) {
            hostConfig.withOOMKillDisable(oomKillDisable);
        }

        DockerContainerNetworkModeEnum networkMode = getNetworkMode();

        if (networkMode != null) {
            hostConfig.withNetworkMode(networkMode);
        }

        hostConfig.withMounts(getMounts());

        return hostConfig;
    }

    /**
     * Parses cpuShares through the integer transformer; when the parameter is absent it returns
     * null, so withCpuShares is not called.
     */
    private Integer getCpuShares() {
        if (!request.getInput().getParameters().exists("cpuShares")) {
            return null;
        }

        return request.getInput().getParameters()
                .get("cpuShares")
                .getValue(new IntegerRequestParameterTransformer());
    }

    /**
     * The memory, memoryReservation and memorySwap values are each parsed with the long
     * transformer, so numbers above the int range, such as 4294967296, fit.
     */
    private Long getMemory()
    {
        if (!request.getInput().getParameters().exists("memory")) {
            return null;
        }

        return request.getInput().getParameters()
                .get("memory")
                .getValue(new LongRequestParameterTransformer());
    }

    /**
     * Parsed with the boolean transformer; null means oomKillDisable was not sent, which is kept
     * apart from an explicit false.
     */
    private Boolean getOOMKillDisable()
    {
        if (!request.getInput().getParameters().exists("oomKillDisable")) {
            return null;
        }

        return request.getInput().getParameters()
                .get("oomKillDisable")
                .getValue(new BooleanRequestParameterTransformer());
    }

    private Long getMemoryReservation()
    {
        if (!request.getInput().getParameters().exists("memoryReservation")) {
            return null;
        }

        return request.getInput().getParameters()
                .get("memoryReservation")
                .getValue(new LongRequestParameterTransformer());
    }

    private Long getMemorySwap()
    {
        if (!request.getInput().getParameters().exists("memorySwap")) {
            return null;
        }

        return request.getInput().getParameters()
                .get("memorySwap")
                .getValue(new LongRequestParameterTransformer());
    }

    /**
     * The text must match a DockerContainerNetworkModeEnum constant name exactly, including case;
     * any other text makes valueOf throw IllegalArgumentException.
     */
    private DockerContainerNetworkModeEnum getNetworkMode() throws Exception
    {
        if (!request.getInput().getParameters().exists("networkMode")) {
            return null;
        }

        return DockerContainerNetworkModeEnum.valueOf(
                request.getInput().getParameters()
                        .get("networkMode")
                        .getValue()
        );
    }

    /**
     * Gson target for one item of the environmentVariables array, for example {"key": "PATH",
     * "value": "/bin"}.
     */
    static class EnvironmentVariableParameter {

        @SerializedName("key")
        public String key;

        @SerializedName("value")
        private String value;
    }

    /**
     * Returns an empty map when the parameter is absent. Entries go into a HashMap under their
     * key, so a repeated key keeps the last value: [{key:A,value:1},{key:A,value:2}] yields A=2.
     * Item order is not kept.
     */
    private Map<String, String> getEnvironmentVariables() throws RequestParameterException {
        if (
                !request.getInput().getParameters().exists("environmentVariables")
        ) {
            return new HashMap<String, String>();
        }

        EnvironmentVariableParameter[] environmentVariablesParameter =
                request.getInput()
                        .getParameters()
                        .get("environmentVariables")
                        .getJsonArray(EnvironmentVariableParameter[].class);

        Map<String, String> environmentVariables = new HashMap<>();

        for (EnvironmentVariableParameter environmentVariableParameter : environmentVariablesParameter) {
            environmentVariables.put(environmentVariableParameter.key, environmentVariableParameter.value);
        }

        return environmentVariables;
    }

    /**
     * Gson target for one item of the mounts array; type and readOnly are boxed, so a field
     * missing from the JSON reads as null.
     */
    static class MountParameter {

        @SerializedName("source")
        public String source;

        @SerializedName("target")
        public String target;

        @SerializedName("type")
        public String type;

        @SerializedName("readOnly")
        public Boolean readOnly;
    }

    /**
     * Returns an empty list when mounts is absent. Source and target are copied as given. When
     * type is present it must name a DockerMountType constant, or valueOf throws. type and
     * readOnly are set only when sent; otherwise DockerMount keeps its own values.
     */
    private List<DockerMount> getMounts() throws RequestParameterException {
        if (
                !request.getInput().getParameters().exists("mounts")
        ) {
            return new ArrayList<>();
        }

        MountParameter[] mountsParameter =
                request.getInput()
                        .getParameters()
                        .get("mounts")
                        .getJsonArray(MountParameter[].class);

        List<DockerMount> mounts = new ArrayList<>();

        for (MountParameter mountParameter : mountsParameter) {
            DockerMount mount = new DockerMount();
            mount.withSource(mountParameter.source);
            mount.withTarget(mountParameter.target);

            if (mountParameter.type != null) {
                mount.withType(
                        DockerMountType.valueOf(mountParameter.type)
                );
            }

            if (mountParameter.readOnly != null) {
                mount.withReadOnly(mountParameter.readOnly);
            }

            mounts.add(mount);
        }

        return mounts;
    }

    /**
     * Gson target for one item of the portBindings array: port, plus the exposed port number and
     * its protocol name.
     */
    static class PortBindingParameter {

        @SerializedName("port")
        public Integer port;

        @SerializedName("exposedPort")
        public Integer exposedPort;

        @SerializedName("exposedPortProtocol")
        public String exposedPortProtocol;
    }

    /**
     * Returns an empty list when portBindings is absent. Each item becomes one DockerPortBinding
     * that pairs port with a DockerExposedPort built from exposedPort and exposedPortProtocol; two
     * items give two bindings, in array order.
     */
    private List<DockerPortBinding> getPortBindings() throws RequestParameterException
    {
        if (
                !request.getInput().getParameters().exists("portBindings")
        ) {
            return new ArrayList<>();
        }

        PortBindingParameter[] bindingsParameterArray =
                request.getInput()
                        .getParameters()
                        .get("portBindings")
                        .getJsonArray(PortBindingParameter[].class);

        List<DockerPortBinding> bindings = new ArrayList<>();

        for (PortBindingParameter parameter : bindingsParameterArray) {
            DockerExposedPort exposedPort =
                    DockerExposedPort.create(parameter.exposedPort, parameter.exposedPortProtocol);

            bindings.add(
                    new DockerPortBinding(parameter.port, exposedPort)
            );
        }

        return bindings;

    }

    /**
     * imageName is the only required parameter; every other input is optional.
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[] { "imageName" };
    }

}
