/*
 * Broadcasts every output item to a set of named relay channels on the primary relay server. Each
 * item is wrapped as a RelayOutputItem tagged with source "process", encoded into a
 * "childprocess.io.output" payload, and sent through a ManagedBroadcaster. Channel names are
 * resolved to channels again on every output.
 */
package com.obvira.daemon.process.childProcess.io.listener;

import com.obvira.daemon.common.cache.CachedValue;
import com.obvira.daemon.common.relay.payload.RelayPayload;
import com.obvira.daemon.common.relay.server.channel.RelayChannel;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.process.childProcess.io.relay.RelayOutputItem;
import com.obvira.daemon.relay.server.RelayServer;
import com.obvira.daemon.relay.server.RelayServers;
import com.obvira.daemon.common.relay.server.channel.broadcast.ManagedBroadcaster;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class IORelayListener extends AbstractIOListener
{

    /**
     * Holds channel names, not channels; the list passed to the constructor is kept and mutated by
     * addChannel.
     */
    private final List<String> channels;

    private final CachedValue<RelayServer> server = new CachedValue<>();

    public IORelayListener(final ChildProcess childProcess)
    {
        this(childProcess, new ArrayList<>());
    }

    public IORelayListener(final ChildProcess childProcess, final List<String> channels)
    {
        this.channels = channels;
    }

    @Override
    public void onOutput(final OutputItem outputItem) throws Exception
    {
        final RelayOutputItem relayOutputItem = new RelayOutputItem(outputItem);
        relayOutputItem.setSourceName("process");
        final RelayPayload<RelayOutputItem> payload = RelayPayload.create("childprocess.io.output");
        payload.setMessageAndEncode(relayOutputItem);

        ManagedBroadcaster.create(this.getChannels())
                .broadcast(payload);
    }

    public List<RelayChannel> getChannels() throws Exception
    {
        // The server is fetched once before mapping, so every name is acquired from the same
        // server.
        final RelayServer server = this.getServer();
        return this.channels.stream()
                .map(name -> server.getChannels()
                        .acquire(name)
                )
                .collect(Collectors.toList());
    }

    public void addChannel(final String name)
    {
        this.channels.add(name);
    }

    public void addChannel(final RelayChannel channel)
    {
        // Only the name is kept, so the channel is looked up again by that name on the next
        // output.
        this.channels.add(channel.getName());
    }

    public RelayServer getServer() throws Exception
    {
        // RelayServers::getPrimaryInstance is handed to the CachedValue as the way to produce the
        // server.
        return this.server.handle(RelayServers::getPrimaryInstance);
    }

}
