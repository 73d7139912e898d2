/*
 * Starts the container named by container_id, optionally relaying its I/O to named channels first.
 * before() calls ensureExists and then ensureIsNotRunning. execute fetches the container, attaches
 * relay listeners when a relayChannels list was sent, and only then calls start(), so the
 * listeners are in place before the container starts.
 */
package com.obvira.daemon.api.server.route.routes.docker.container;

import com.obvira.daemon.api.server.helpers.docker.container.DockerContainerHelpers;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.container.DockerContainer;
import com.obvira.daemon.docker.container.io.listener.DockerContainerRelayIOListener;

import java.util.List;

/**
 * Start a Docker container.
 */
public class StartContainer extends Route<String> {

    private final Docker docker = Docker.getInstance();

    public StartContainer(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        DockerContainer container = this.getContainer();

        this.attachListeners(container);
        container.start();

        return null;
    }

    /**
     * When relayChannels is absent, nothing is attached and the container's I/O is left as it is.
     * When it is present, the relay listener gets its channels and then ensureIsAttached is called
     * on the container's I/O.
     */
    private void attachListeners(DockerContainer container) throws Exception
    {
        List<String> relayChannelNames = this.getRelayChannelNames();

        if (relayChannelNames != null) {
            this.attachRelayListeners(container);
            container.getIo().ensureIsAttached();
        }
    }

    private void attachRelayListeners(DockerContainer container) throws Exception
    {
        List<String> relayChannelNames = this.getRelayChannelNames();

        // acquireListener gives a DockerContainerRelayIOListener for this container's I/O. Each
        // listed name is added only when hasChannel reports it absent, so names the listener
        // already holds are not added again by this loop.
        if (relayChannelNames != null) {
            DockerContainerRelayIOListener listener = container.getIo().acquireListener(
                    DockerContainerRelayIOListener.class
            );

            for (String channelName : relayChannelNames) {
                if (!listener.hasChannel(channelName)) {
                    listener.addChannel(channelName);
                }
            }
        }
    }

    /**
     * Returns null when relayChannels is absent; both listener methods test for that null to
     * decide to do nothing.
     */
    private List<String> getRelayChannelNames()
    {
        if (!request.getInput().getParameters().exists("relayChannels")) {
            return null;
        }

        return request.getInput().getParameters().get("relayChannels").getList();
    }

    private DockerContainer getContainer() throws Exception
    {
        String id = request.getInput().getParameters().get("container_id").getValue();

        return docker.getContainers().get(id);
    }

    @Override
    public void before() throws Exception
    {
        DockerContainerHelpers.ensureExists(
                request.getInput().getParameters().get("container_id").getValue()
        );

        DockerContainerHelpers.ensureIsNotRunning(
                request.getInput().getParameters().get("container_id").getValue()
        );
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "container_id" };
    }

}
