/*
 * Reports current CPU load, the maximum CPU frequency, the logical processor count, and total and
 * available memory. execute first samples CPU ticks, waits one second and measures the load across
 * that window, then reads the other values, so each call takes at least a second.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.google.gson.annotations.SerializedName;

import oshi.SystemInfo;

public class GetUsage extends Route<Object>
{
  private SystemInfo systemInfo;

  public GetUsage (final Request request, final Response response)
  {
    super(request, response);

    this.systemInfo = new SystemInfo();
  }

  private double getCpuLoadPercentage () throws Exception
  {
    long[] ticks = this.systemInfo.getHardware().getProcessor().getSystemCpuLoadTicks();

    // The one-second sleep is the sampling window. Without it the two tick snapshots would cover
    // almost no time.
    Thread.sleep(1000);

    // The load fraction, from 0 to 1, becomes a whole-number percentage: 0.4237 gives 42.37, which
    // is floored to 42.0.
    return Math.floor(this.systemInfo.getHardware().getProcessor().getSystemCpuLoadBetweenTicks(ticks) * 100);
  }

  @Override
  public Details execute () throws Exception
  {
    Details details = new Details();

    // CPU
    details.cpu.percentage = this.getCpuLoadPercentage();
    details.cpu.frequency = this.systemInfo.getHardware().getProcessor().getMaxFreq();
    details.cpu.count = this.systemInfo.getHardware().getProcessor().getLogicalProcessorCount();

    // RAM
    details.ram.total = this.systemInfo.getHardware().getMemory().getTotal();
    // The free key carries OSHI's available memory, not a separate count of unused pages.
    details.ram.free = this.systemInfo.getHardware().getMemory().getAvailable();

    return details;
  }

  static class Details
  {
    @SerializedName("cpu")
    public Cpu cpu = new Cpu();

    @SerializedName("ram")
    public Ram ram = new Ram();
  }

  static class Cpu
  {
    @SerializedName("percentage")
    public double percentage;

    @SerializedName("frequency")
    public long frequency;

    @SerializedName("count")
    public int count;
  }

  static class Ram
  {
    @SerializedName("total")
    public long total;

    @SerializedName("free")
    public long free;
  }
}
