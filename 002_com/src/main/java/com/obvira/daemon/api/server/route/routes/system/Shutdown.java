package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.system.OperatingSystem;

public class Shutdown extends Route<String>
{
  public Shutdown (final Request request, final Response response)
  {
    super (request, response);
  }

  @Override
  public String execute () throws Exception
  {
    // The null return is sent only if this call returns before the host goes down.
    OperatingSystem.shutdown ();

    return null;
  }
}
