package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.system.OperatingSystem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Shutdown extends Route<String>
{
  private static final Logger logger = LoggerFactory.getLogger(Shutdown.class);

  public Shutdown (final Request request, final Response response)
  {
    super (request, response);
  }

  @Override
  public String execute () throws Exception
  {
    // The shutdown hook stops this route's own API server, which interrupts the request thread,
    // so the hook and the command run on a thread of their own; the null return is answered
    // before the server stops.
    Thread thread = new Thread(() ->
    {
      try
      {
        OperatingSystem.shutdown ();
      }
      catch (Exception exception)
      {
        logger.error("Could not shutdown the operating system: " + exception.getMessage());
      }
    });
    thread.setName("Operating system shutdown");
    thread.start();

    return null;
  }
}
