package com.obvira.daemon.api.server.route.routes.relay.host;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.relay.Message;
import com.obvira.daemon.relay.server.channel.Channel;
import com.obvira.daemon.relay.server.channel.Channels;

import spark.Request;
import spark.Response;

public class Broadcast extends Route
{

    public Broadcast(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        String channelName = getParameters().get("channel").getValue();
        String type = getParameters().get("type").getValue();
        String message = getParameters().exists("message") ? getParameters().get("message").getValue() : null;

        Channel channel = Channels.get(channelName);

        Message messageObject = new Message<>(type, message);

        if (message != null) {
            if (message.equalsIgnoreCase("true") || message.equalsIgnoreCase("false")) {
                messageObject = new Message<>(type, message.equalsIgnoreCase("true"));
            }
        }

        channel.broadcast(messageObject);

        return null;
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{ "type", "channel" };
    }

}
