/*
 * Sends a typed message to the relay channel named by "channel" and returns null. The optional
 * "message" text becomes the payload, except that "true" or "false" are sent as a Boolean.
 */
package com.obvira.daemon.api.server.route.routes.relay.host;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.relay.Message;
import com.obvira.daemon.relay.server.channel.Channel;
import com.obvira.daemon.relay.server.channel.Channels;

public class Broadcast extends Route
{

    public Broadcast(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        String channelName = request.getInput().getParameters().get("channel").getValue();
        String type = request.getInput().getParameters().get("type").getValue();
        // "message" is optional, so the payload is null when it is absent.
        String message = request.getInput().getParameters().exists("message") ? request.getInput().getParameters().get("message").getValue() : null;

        Channel channel = Channels.get(channelName);

        // The payload starts as the raw string, and with no message it is a null payload.
        Message messageObject = new Message<>(type, message);

        if (message != null) {
            // The check ignores case, so "TRUE" becomes Boolean.TRUE and "False" becomes
            // Boolean.FALSE, while text such as "1" or "yes" stays a String.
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
        // "message" is left out here on purpose, so it stays optional.
        return new String[]{ "type", "channel" };
    }

}
