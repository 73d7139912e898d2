package com.obvira.daemon.relay;

/**
 * A typed message for the legacy relay client: the type names the event, the message is its body.
 */
public class Message<T>
{
    private final String type;
    private final T message;

    public Message(String type, T message)
    {
        this.type = type;
        this.message = message;
    }

    public String getType()
    {
        return this.type;
    }

    public T getMessage()
    {
        return this.message;
    }
}
