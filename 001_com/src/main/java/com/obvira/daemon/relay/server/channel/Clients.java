package com.obvira.daemon.relay.server.channel;

import com.obvira.daemon.relay.ChannelException;
import com.obvira.daemon.relay.server.client.Client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The members of one channel. Clients are matched by id, not by object identity.
 */
public class Clients
{

    /**
     * Channel these clients are attached to
     */
    private Channel channel;

    /**
     * Clients from the channel
     */
    private List<Client> clients = new CopyOnWriteArrayList<Client>();

    /**
     * Constructor
     *
     * @param channel
     */
    public Clients(Channel channel)
    {
        this.channel = channel;
    }

    /**
     * Get all clients from the channel
     *
     * @return all clients
     */
    public List<Client> getAll()
    {
        return this.clients;
    }

    /**
     * Add a client to the client list
     *
     * @param client
     */
    public void add(final Client client)
    {
        // No duplicate check here. remove() drops every entry that has the same id.
        this.getAll().add(client);
    }

    /**
     * Remove a client from the client list
     *
     * @param client
     */
    public void remove(final Client client)
    {
        // Removing a client that is not a member throws a ChannelException.
        if (!this.has(client))
        {
            throw new ChannelException("Client does not exist");
        }

        for (Client _client : this.getAll())
        {
            if (!_client.getId().equals(client.getId()))
            {
                continue;
            }

            // Removing during the loop is allowed, because the iterator walks a snapshot of the
            // copy-on-write list.
            this.getAll().remove(_client);
        }

        // Remove the channel once it has no clients left
        if (this.getAll().size() < 1)
        {
            // A later Channels.get with the same name creates a new channel.
            this.channel.delete();
        }
    }

    /**
     * Determine if the channel contains a certain client
     *
     * @param client
     * @return
     */
    public boolean has(final Client client)
    {
        for (Client _client : this.getAll())
        {
            if (_client.getId().equals(client.getId()))
            {
                return true;
            }
        }

        return false;
    }
}
