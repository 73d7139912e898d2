/*
 * Relays each container output item to named channels of the primary relay server. onOutput copies
 * the item into a DockerContainerRelayOutputItem tagged with source "docker", wraps it in a
 * container.io.output payload and broadcasts it to the channels resolved from the stored names.
 * Names are kept as strings and resolved to RelayChannel objects on each getChannels call, using
 * the server held in the CachedValue field.
 */
package com.obvira.daemon.docker.container.io.listener;

import com.obvira.daemon.common.cache.CachedValue;
import com.obvira.daemon.common.relay.payload.RelayPayload;
import com.obvira.daemon.common.relay.server.channel.RelayChannel;
import com.obvira.daemon.docker.container.DockerContainer;
import com.obvira.daemon.docker.container.io.DockerContainerIOOutputItem;
import com.obvira.daemon.relay.server.RelayServer;
import com.obvira.daemon.relay.server.RelayServers;
import com.obvira.daemon.common.relay.server.channel.broadcast.ManagedBroadcaster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class DockerContainerRelayIOListener extends AbstractDockerContainerIOListener
{
    private final CachedValue<RelayServer> server = new CachedValue<>();

    private final List<String> channels = new CopyOnWriteArrayList<>();

    public DockerContainerRelayIOListener(DockerContainer container) {
        // This constructor lets DockerContainerIO create the listener by reflection, and it starts
        // with no channel names.
        this(container, new ArrayList<>());
    }

    public DockerContainerRelayIOListener(DockerContainer container, List<String> channels) {
        // Copies the names into the copy-on-write list, so later changes to the caller's list have
        // no effect here.
        this.channels.addAll(channels);
    }

    // region: Relay output listening

    @Override
    public void onOutput(DockerContainerIOOutputItem item) throws Exception {
        DockerContainerRelayOutputItem ir = new DockerContainerRelayOutputItem(item);
        ir.setSourceName("docker");

        RelayPayload<DockerContainerRelayOutputItem> packet = RelayPayload.create("container.io.output");
        packet.setMessageAndEncode(ir);

        // Channels are resolved at send time, so names added after construction receive all output
        // sent after they were added.
        ManagedBroadcaster broadcaster = ManagedBroadcaster.create(this.getChannels());
        broadcaster.broadcast(packet);
    }

    // endregion

    public List<RelayChannel> getChannels() throws Exception {
        RelayServer server = this.getServer();
        // Resolves every stored name through the server's channel registry on each call. onOutput
        // and hasChannel both pay for this lookup.
        return this.channels.stream().map((name) -> server.getChannels().acquire(name)).collect(Collectors.toList());
    }

    public synchronized void addChannel(String channelName) throws Exception {
        // Check and add run under the instance lock, so two concurrent calls of this method cannot
        // both add the same name.
        if (!this.hasChannel(channelName)) {
            this.channels.add(channelName);
        }
    }

    public boolean hasChannel(String channelName) throws Exception {
        for (RelayChannel channel : this.getChannels()) {
            if (channel.getName().equals(channelName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the String overload, this one stores the name without a presence check and without
     * the lock.
     */
    public void addChannel(RelayChannel channel) {
        this.channels.add(channel.getName());
    }

    public RelayServer getServer() throws Exception {
        return this.server.handle(RelayServers::getPrimaryInstance);
    }
}
