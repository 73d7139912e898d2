/*
 * Reports live sensor readings through OSHI: CPU temperature, CPU voltage and fan speeds. execute
 * hands off to collect, which reads the sensors only when the daemon's OperatingSystem helper says
 * the host is Linux.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.system.OperatingSystem;
import com.google.gson.annotations.SerializedName;

import oshi.SystemInfo;
import oshi.hardware.Sensors;

public class GetStatistics extends Route<GetStatistics.Result>
{
  private final SystemInfo systemInfo = new SystemInfo();

  public GetStatistics (final Request request, final Response response)
  {
    super(request, response);
  }

  @Override
  public Result execute () throws Exception
  {
    return this.collect();
  }

  private Result collect ()
  {
    if (OperatingSystem.isLinux())
    {
      Sensors sensors = this.systemInfo.getHardware().getSensors();
      Result result = new Result();

      result.cpuTemperature = sensors.getCpuTemperature();
      result.cpuVoltage = sensors.getCpuVoltage();
      result.fanSpeeds = sensors.getFanSpeeds();

      return result;
    }
    else
    {
      // On any other system the result keeps its defaults: 0.0 for both doubles and a null
      // fanSpeeds, which a default Gson instance leaves out.
      return new Result();
    }
  }

  static class Result
  {
    @SerializedName("cpuTemperature")
    public double cpuTemperature;

    @SerializedName("cpuVoltage")
    public double cpuVoltage;

    @SerializedName("fanSpeeds")
    public int[] fanSpeeds;
  }
}
