/*
 * Lists every file store OSHI finds on the host and reports each one's name, UUID, free inodes,
 * free, usable and total space, logical volume and mount point. execute copies each OSFileStore
 * into its own StoreResult, in the order OSHI returns them. It returns an empty list when there
 * are none. The fields and keys match GetFileStoreForPath's result, so clients can read both the
 * same way.
 */
package com.obvira.daemon.api.server.route.routes.system.os.fileSystem.fileStore;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import oshi.SystemInfo;
import oshi.software.os.OSFileStore;

public class GetFileStores extends Route<List<GetFileStores.StoreResult>>
{
  private final SystemInfo systemInfo = new SystemInfo();

  public GetFileStores (final Request request, final Response response)
  {
    super(request, response);
  }

  @Override
  public List<StoreResult> execute () throws Exception
  {
    List<StoreResult> results = new ArrayList<>();
    List<OSFileStore> fileStores = this.systemInfo.getOperatingSystem().getFileSystem().getFileStores();

    for (OSFileStore store : fileStores)
    {
      StoreResult storeResult = new StoreResult();

      storeResult.name = store.getName();
      storeResult.uuid = store.getUUID();
      // Space figures are byte counts. Usable space is what the process may use and can be lower
      // than free space.
      storeResult.freeInodes = store.getFreeInodes();
      storeResult.freeSpace = store.getFreeSpace();
      storeResult.totalSpace = store.getTotalSpace();
      storeResult.usableSpace = store.getUsableSpace();
      storeResult.logicalVolume = store.getLogicalVolume();
      storeResult.mount = store.getMount();

      results.add(storeResult);
    }

    return results;
  }

  static class StoreResult
  {
    @SerializedName("name")
    public String name;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("freeInodes")
    public long freeInodes;

    @SerializedName("freeSpace")
    public long freeSpace;

    @SerializedName("usableSpace")
    public long usableSpace;

    @SerializedName("totalSpace")
    public long totalSpace;

    @SerializedName("logicalVolume")
    public String logicalVolume;

    @SerializedName("mount")
    public String mount;
  }
}
