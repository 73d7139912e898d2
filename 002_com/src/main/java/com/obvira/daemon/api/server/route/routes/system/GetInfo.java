/*
 * Answers a request with a fixed description of the host, gathered through OSHI's SystemInfo: the
 * processor name and counts, total memory and swap, each disk with its partitions, the baseboard
 * model and maker, and the architecture from the daemon's own OperatingSystem helper. execute
 * fills one Info tree. Field initializers create the nested objects up front, so execute only
 * assigns values and appends to lists. Each @SerializedName sets the key Gson writes for its
 * field, so renaming a Java field leaves the output unchanged, while editing an annotation string
 * changes it.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import oshi.SystemInfo;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HWPartition;

public class GetInfo extends Route<Object>
{
  /**
   * A single SystemInfo per route instance, and every hardware query in execute goes through it.
   */
  private final SystemInfo systemInfo = new SystemInfo();

  public GetInfo (final Request request, final Response response)
  {
    super(request, response);
  }

  @Override
  public Info execute () throws Exception
  {
    Info info = new Info();

    // CPU.
    info.cpu.name = this.systemInfo.getHardware().getProcessor().getProcessorIdentifier().getName();
    // The physical count is cores and the logical count is hardware threads, so four cores with
    // two threads each give 4 and 8.
    info.cpu.physicalProcessorCount = this.systemInfo.getHardware().getProcessor().getPhysicalProcessorCount();
    info.cpu.logicalProcessorCount = this.systemInfo.getHardware().getProcessor().getLogicalProcessorCount();

    // RAM.
    info.ram.total = this.systemInfo.getHardware().getMemory().getTotal();
    // Both values are byte counts from OSHI, and swap is the configured swap size, not the amount
    // in use.
    info.ram.swap = this.systemInfo.getHardware().getMemory().getVirtualMemory().getSwapTotal();

    // Storage.
    for (HWDiskStore diskStore : this.systemInfo.getHardware().getDiskStores())
    {
      Storage.Disk disk = new Storage.Disk(diskStore.getName(), diskStore.getModel(), diskStore.getSize());

      // The disk goes into the list before its partitions are filled in. This works because the
      // list holds the same object the inner loop appends to.
      info.storage.disks.add(disk);

      // A disk with no partitions keeps an empty partitions list rather than null.
      for (HWPartition diskStorePartition : diskStore.getPartitions())
      {
        Storage.Disk.Partition partition = new Storage.Disk.Partition();

        partition.identification = diskStorePartition.getIdentification();
        partition.name = diskStorePartition.getName();
        partition.uuid = diskStorePartition.getUuid();
        partition.type = diskStorePartition.getType();
        partition.mountPoint = diskStorePartition.getMountPoint();
        // Major and minor are the device numbers OSHI reports for the partition.
        partition.major = diskStorePartition.getMajor();
        partition.minor = diskStorePartition.getMinor();
        partition.size = diskStorePartition.getSize();

        disk.partitions.add(partition);
      }
    }

    // Baseboard.
    info.baseboard.model = this.systemInfo.getHardware().getComputerSystem().getBaseboard().getModel();
    info.baseboard.manufacturer = this.systemInfo.getHardware().getComputerSystem().getBaseboard().getManufacturer();

    // Operating system.
    info.operatingSystem.architecture = com.obvira.daemon.system.OperatingSystem.getArchitecture().getName();

    return info;
  }

  /**
   * Root of the response. Every section is created at construction, so no section is ever null,
   * even when its values stay at defaults.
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

    @SerializedName("physicalProcessorCount")
    public int physicalProcessorCount;

    @SerializedName("logicalProcessorCount")
    public int logicalProcessorCount;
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

    static class Disk
    {
      @SerializedName("name")
      public String name;

      @SerializedName("model")
      public String model;

      @SerializedName("size")
      public long size;

      @SerializedName("partitions")
      public List<Partition> partitions = new ArrayList<>();

      static class Partition
      {
        @SerializedName("identification")
        public String identification;

        @SerializedName("name")
        public String name;

        @SerializedName("uuid")
        public String uuid;

        @SerializedName("type")
        public String type;

        @SerializedName("mountPoint")
        public String mountPoint;

        @SerializedName("size")
        public long size;

        @SerializedName("major")
        public int major;

        @SerializedName("minor")
        public int minor;
      }

      /**
       * Only the identity fields come through the constructor, and execute appends the partitions
       * afterwards.
       */
      public Disk (String name, String model, long size)
      {
        this.name = name;
        this.model = model;
        this.size = size;
      }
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
