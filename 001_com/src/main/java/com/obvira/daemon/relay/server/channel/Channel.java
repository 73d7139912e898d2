package com.obvira.daemon.relay.server.channel;

import com.obvira.daemon.relay.Message;
import com.obvira.daemon.relay.server.client.Client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named relay channel holding its subscribed clients. Names are compared ignoring case.
 */
public class Channel
{
    private static Logger logger = LoggerFactory.getLogger(Channel.class);

    /**
     * Name of the channel
     */
    private String name;

    /**
     * Clients listening to the channel
     */
    private Clients clients = new Clients(this);

    /**
     * Constructor
     *
     * @param name
     */
    public Channel(final String name)
    {
        this.name = name;
    }

    /**
     * Get the name of the channel
     *
     * @return the name
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Get clients of the channel
     *
     * @return the clients
     */
    public Clients getClients()
    {
        return this.clients;
    }

    /**
     * Compare channel name to string
     *
     * @param name
     * @return
     */
    public boolean compareName(final String name)
    {
        return this.getName().equalsIgnoreCase(name);
    }

    /**
     * Delete the channel from all channels
     */
    public void delete()
    {
        // Only takes the channel out of the registry. Its client list is left unchanged.
        Channels.getAll().remove(this);
    }

    /**
     * Broadcast a message in a channel
     *
     * @param message
     */
    public void broadcast(Message message)
    {
        logger.debug(
                "Broadcasting message \""
                        + message.getMessage()
                        + "\" with type "
                        + message.getType()
                        + " to channel "
                        + this.getName()
        );

        // The same Message object is stamped with the channel name and then sent to every client.
        message.setChannel(this.getName());

        // The client list is copy-on-write, so clients joining or leaving during a broadcast do
        // not affect this loop.
        for (Client client : this.getClients().getAll())
        {
            client.sendMessage(message);
        }
    }
}
