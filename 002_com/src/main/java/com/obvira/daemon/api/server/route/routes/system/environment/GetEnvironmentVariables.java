/*
 * Returns the environment variables of the daemon's own process as a name-to-value map, exactly as
 * System.getenv gives them, with no filtering.
 */
package com.obvira.daemon.api.server.route.routes.system.environment;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;

import java.util.Map;

public class GetEnvironmentVariables extends Route<Map<String, String>>
{
  public GetEnvironmentVariables (final Request request, final Response response)
  {
    super(request, response);
  }

  @Override
  public Map<String, String> execute () throws Exception
  {
    return System.getenv();
  }
}
