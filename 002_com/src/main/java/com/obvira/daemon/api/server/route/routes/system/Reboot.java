package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.system.OperatingSystem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Reboot extends Route<String>
{
  private static final Logger logger = LoggerFactory.getLogger(Reboot.class);

  public Reboot (final Request request, final Response response)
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
        OperatingSystem.reboot ();
      }
      catch (Exception exception)
      {
        logger.error("Could not reboot the operating system: " + exception.getMessage());
      }
    });
    thread.setName("Operating system reboot");
    thread.start();

    return null;
  }
}
