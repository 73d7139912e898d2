/*
 * Collects static hardware and system facts through OSHI and returns them as a nested Info object
 * whose serialized names set the JSON keys. These cover the CPU name, total RAM and swap, every
 * disk store with its name, model and size, the baseboard model and manufacturer, and the
 * operating system architecture. The nested classes only hold data, and execute fills the fields
 * of a fresh Info on each call.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.api.server.route.Route;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import oshi.SystemInfo;
import oshi.hardware.HWDiskStore;

import spark.Request;
import spark.Response;

public class GetInfo extends Route
{
    private SystemInfo systemInfo;

    public GetInfo(Request request, Response response)
    {
        super(request, response);
        // A new SystemInfo is created per route instance, so each request queries the hardware
        // through its own instance.
        systemInfo = new SystemInfo();
    }

    @Override
    public Info execute() throws Exception
    {
        Info info = new Info();

        info.cpu.name = systemInfo.getHardware().getProcessor().getName();

        info.ram.total = systemInfo.getHardware().getMemory().getTotal();
        info.ram.swap = systemInfo.getHardware().getMemory().getVirtualMemory().getSwapTotal();

        // Disk
        for (HWDiskStore diskStore : systemInfo.getHardware().getDiskStores())
        {
            Disk disk = new Disk(diskStore.getName(), diskStore.getModel(), diskStore.getSize());
            info.storage.disks.add(disk);
        }

        info.baseboard.model = systemInfo.getHardware().getComputerSystem().getBaseboard().getModel();
        info.baseboard.manufacturer = systemInfo.getHardware().getComputerSystem().getBaseboard().getManufacturer();

        // Fully qualified because the nested OperatingSystem class below shadows the daemon's own
        // OperatingSystem inside this class.
        info.operatingSystem.architecture = com.obvira.daemon.system.OperatingSystem.getArchitecture().getName();

        return info;
    }

    /**
     * Every section object is created on construction, so execute can assign fields directly
     * without null checks.
     */
    static class Info
    {
        @SerializedName("cpu")
        public Cpu cpu = new Cpu();

        @SerializedName("ram")
        public Ram ram = new Ram();

        @SerializedName("storage")
        public Storage storage = new Storage();

        @SerializedName("baseboard")
        public Baseboard baseboard = new Baseboard();

        @SerializedName("operatingSystem")
        public OperatingSystem operatingSystem = new OperatingSystem();
    }

    static class Cpu
    {
        @SerializedName("name")
        public String name;
    }

    static class Ram
    {
        @SerializedName("total")
        public long total;

        @SerializedName("swap")
        public long swap;
    }

    static class Storage
    {
        @SerializedName("disks")
        public List<Disk> disks = new ArrayList<>();
    }

    static class Disk
    {
        @SerializedName("name")
        public String name;

        @SerializedName("model")
        public String model;

        @SerializedName("size")
        public long size;

        public Disk(String name, String model, long size)
        {
            this.name = name;
            this.model = model;
            this.size = size;
        }
    }

    static class Baseboard
    {
        @SerializedName("model")
        public String model;

        @SerializedName("manufacturer")
        public String manufacturer;
    }

    static class OperatingSystem
    {
        @SerializedName("architecture")
        public String architecture;
    }
}
