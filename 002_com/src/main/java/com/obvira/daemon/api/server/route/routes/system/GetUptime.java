/*
 * Returns how long the operating system has been running, in seconds as OSHI reports it, building
 * a fresh SystemInfo on each call.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;

import oshi.SystemInfo;

public class GetUptime extends Route<Long>
{
  public GetUptime (final Request request, final Response response)
  {
    super(request, response);
  }

  @Override
  public Long execute () throws Exception
  {
    SystemInfo systemInfo = new SystemInfo();
    return systemInfo.getOperatingSystem().getSystemUptime();
  }
}
