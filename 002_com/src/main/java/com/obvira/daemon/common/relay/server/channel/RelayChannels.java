package com.obvira.daemon.common.relay.server.channel;

import com.obvira.daemon.common.relay.server.RelayServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of channels on one server, keyed by exact name.
 */
public class RelayChannels {

    private final RelayServer server;

    /**
     * Keys are exact names, so lookups here are case-sensitive, unlike RelayChannel.compareName.
     */
    private final Map<String, RelayChannel> channels = new ConcurrentHashMap<>();

    public RelayChannels(RelayServer server) {
        this.server = server;
    }

    /**
     * Gets all channels.
     *
     * @return A collection of all channels.
     */
    public List<RelayChannel> getAll() {
        // Snapshot: later creates and deletes do not change the returned list.
        return new ArrayList<>(channels.values());
    }

    /**
     * Creates a channel from a provided string.
     * If there already exists a channel with this name,
     * an exception is thrown.
     *
     * @param name The name of the channel to create.
     * @return The created channel.
     * @throws RelayChannelException When there already exists a channel with that name.
     */
    public synchronized RelayChannel create(String name) {
        // Synchronized with acquire, so the check and put cannot interleave with another create.
        // Delete does not take this lock.
        if (exists(name)) {
            throw new RelayChannelAlreadyExistsException(String.format("Relay channel %s already exists", name));
        }

        final RelayChannel channel = createInstance(name);
        this.channels.put(name, channel);

        return channel;
    }

    /**
     * Attempts to create a channel with a provided name.
     * If there already exists a channel by this name, it is returned.
     *
     * @param name The name of the channel to create.
     * @return The retrieved or created channel.
     */
    public synchronized RelayChannel acquire(String name) {
        // Create runs under the same reentrant monitor. A duplicate name falls back to the
        // existing channel.
        try {
            return create(name);
        } catch (RelayChannelAlreadyExistsException e) {
            // Throws only if the channel is deleted between create and get, since delete does not
            // hold the lock.
            return get(name).orElseThrow();
        }
    }

    /**
     * Retrieve an Optional of a relay server channel.
     * Returns an empty Optional if there doesn't exist a channel with the supplied name.
     *
     * @param name The name of the channel to get.
     */
    public Optional<RelayChannel> get(String name) {
        // A null name throws NullPointerException, because ConcurrentHashMap rejects null keys.
        return Optional.ofNullable(channels.get(name));
    }

    /**
     * Delete a relay server channel.
     *
     * @param name The name of the channel to delete.
     */
    public void delete(String name) {
        channels.remove(name);
    }

    /**
     * Checks if a channel with the provided name exists.
     *
     * @return True, if the channel exists; otherwise false.
     */
    public boolean exists(String name) {
        return channels.containsKey(name);
    }

    /**
     * Creates a relay server channel instance.
     *
     * @return The relay server channel instance.
     */
    private RelayChannel createInstance(String name) {
        return new RelayChannel(server, name);
    }
}
