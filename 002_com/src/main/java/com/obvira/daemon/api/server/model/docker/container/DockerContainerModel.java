/*
 * Builds a Gson-serializable snapshot of one container in its constructor. Scalar attributes are
 * copied directly, while mounts, ports, networks, host config and IO telemetry become their own
 * model classes. Relay channel names come from the container's relay IO listener when one is
 * attached, and start and creation times are reduced to timestamps. Values are read once, so the
 * model does not follow later changes to the container.
 */
package com.obvira.daemon.api.server.model.docker.container;

import com.obvira.daemon.api.server.model.docker.container.io.DockerContainerIoTelemetryModel;
import com.obvira.daemon.common.relay.server.channel.RelayChannel;
import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.docker.container.DockerContainer;
import com.obvira.daemon.docker.container.io.listener.DockerContainerRelayIOListener;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DockerContainerModel {

    /**
     * Attributes
     */
    @SerializedName("id")
    private final String id;

    @SerializedName("imageId")
    private final String imageId;

    @SerializedName("names")
    private final List<String> names;

    @SerializedName("labels")
    private final Map<String, String> labels;

    @SerializedName("rootSize")
    private final Long rootSize;

    @SerializedName("hostConfig")
    private DockerContainerHostConfigModel hostConfig;

    @SerializedName("mounts")
    private List<DockerContainerMountModel> mounts;

    @SerializedName("ports")
    private List<DockerContainerPortModel> ports;

    @SerializedName("networks")
    private List<DockerNetworkModel> networks;

    @SerializedName("isRunning")
    private boolean isRunning;

    @SerializedName("io")
    private DockerContainerIoTelemetryModel io;

    /**
     * Starts as an empty list so the field serializes as [] when no relay listener is attached,
     * rather than being left out.
     */
    @SerializedName("relayChannels")
    private List<String> relayChannels = new ArrayList<String>();

    /**
     * Stays null for a container with no start time; under Gson's default settings, null fields
     * are omitted from the JSON.
     */
    @SerializedName("timestampStarted")
    private Long timestampStarted;

    @SerializedName("timestampCreated")
    private Long timestampCreated;

    public DockerContainerModel(DockerContainer container) throws Exception {
        this.id = container.getId();
        this.imageId = container.getImageId();
        this.names = container.getNames();
        this.labels = container.getLabels();
        this.rootSize = container.getRootSize();
        this.isRunning = container.isRunning();

        DockerContainerRelayIOListener relayIOListener = container.getIo().getListener(DockerContainerRelayIOListener.class);

        if (relayIOListener != null) {
            this.relayChannels = relayIOListener.getChannels().stream().map(RelayChannel::getName).collect(Collectors.toList());
        }

        this.io = new DockerContainerIoTelemetryModel(container);

        this.hostConfig  = new DockerContainerHostConfigModel(container.getHostConfig());

        // Each mount, port and network is mapped through its model's constructor, keeping the
        // source order.
        this.mounts = container.getMounts().stream().map(DockerContainerMountModel::new).collect(Collectors.toList());

        this.ports = container.getPorts().stream().map(DockerContainerPortModel::new).collect(Collectors.toList());

        this.networks = container.getNetworks().stream().map(DockerNetworkModel::new).collect(Collectors.toList());

        Time timeStarted = container.getTimeStarted();

        if (timeStarted != null) {
            this.timestampStarted = timeStarted.getTimestamp();
        }

        Time timeCreated = container.getTimeCreated();

        // Handles null the same way as the start time, written as a conditional; a missing
        // creation time yields null.
        this.timestampCreated = timeCreated != null ? timeCreated.getTimestamp() : null;
    }

}
