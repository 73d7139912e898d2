/*
 * Reports the current CPU load, maximum frequency and logical processor count, plus total and
 * available RAM, all read through one OSHI SystemInfo per route instance.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.api.server.route.Route;
import com.google.gson.annotations.SerializedName;

import oshi.SystemInfo;

import spark.Request;
import spark.Response;

public class GetUsage extends Route
{
    private SystemInfo systemInfo;

    public GetUsage(Request request, Response response)
    {
        super(request, response);
        systemInfo = new SystemInfo();
    }

    /**
     * Measures load by sampling the CPU tick counters, sleeping one second and comparing against
     * the ticks at that point, so each call blocks the request for about a second. The resulting
     * fraction is scaled and floored: 0.4237 becomes 42.37 and then 42.0.
     */
    private double getCpuLoadPercentage() throws Exception
    {
        long[] ticks = systemInfo.getHardware().getProcessor().getSystemCpuLoadTicks();
        Thread.sleep(1000);

        return Math.floor(systemInfo.getHardware().getProcessor().getSystemCpuLoadBetweenTicks(ticks) * 100);
    }

    @Override
    public Details execute() throws Exception
    {
        Details details = new Details();

        details.cpu.percentage = this.getCpuLoadPercentage();
        details.cpu.frequency = systemInfo.getHardware().getProcessor().getMaxFreq();
        details.cpu.count = systemInfo.getHardware().getProcessor().getLogicalProcessorCount();

        details.ram.total = systemInfo.getHardware().getMemory().getTotal();
        // free is filled from getAvailable, the memory OSHI reports as available.
        details.ram.free = systemInfo.getHardware().getMemory().getAvailable();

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
