/*
 * Finds the file store that holds a given path and reports its name, UUID, space and inode
 * figures, logical volume and mount point. execute decodes the path parameter with
 * PathUtils.fromBase64 and keeps the result in the path field for getFileStore. getFileStore tries
 * ever shorter prefixes of that path against the mount point of every store OSHI lists. execute
 * returns null when no store matches any prefix.
 */
package com.obvira.daemon.api.server.route.routes.system.os.fileSystem.fileStore;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.path.PathUtils;
import com.obvira.daemon.system.OperatingSystem;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import oshi.SystemInfo;
import oshi.software.os.OSFileStore;

public class GetFileStoreForPath extends Route<GetFileStoreForPath.StoreResult>
{
  private final SystemInfo systemInfo = new SystemInfo();
  private String path;

  public GetFileStoreForPath (final Request request, final Response response)
  {
    super(request, response);
  }

  @Override
  public StoreResult execute () throws Exception
  {
    this.path = PathUtils.fromBase64(this.request.getInput().getParameters().get("path").getValue());

    OSFileStore fileStore = this.getFileStore();

    if (fileStore == null)
      return null;

    StoreResult storeResult = new StoreResult();

    storeResult.name = fileStore.getName();
    storeResult.uuid = fileStore.getUUID();
    storeResult.freeInodes = fileStore.getFreeInodes();
    storeResult.freeSpace = fileStore.getFreeSpace();
    storeResult.totalSpace = fileStore.getTotalSpace();
    storeResult.usableSpace = fileStore.getUsableSpace();
    storeResult.logicalVolume = fileStore.getLogicalVolume();
    storeResult.mount = fileStore.getMount();

    return storeResult;
  }

  // Walks up the path one segment at a time and returns the first file store mounted there.
  private OSFileStore getFileStore ()
  {
    // StringUtils.split drops empty segments, so doubled or trailing separators do not create
    // blank entries.
    List<String> pathBits = Arrays.asList(StringUtils.split(this.path, File.separator));

    // Prefixes are tried longest first, so the deepest mount wins. On Unix, /home/user/docs tries
    // /home/user/docs, then /home/user, then /home, and finally /.
    for (int i = 0; i < pathBits.size() + 1; i++)
    {
      String path = String.join(File.separator, pathBits.subList(0, pathBits.size() - i));

      if (this.path.startsWith(File.separator))
        path = File.separator + path;

      // A path with no leading separator ends on an empty string, which becomes the root. On
      // Windows, C:\Users tries C:\Users, then C:, then \.
      if (path.isEmpty())
        path = File.separator;

      for (OSFileStore fileStore : this.systemInfo.getOperatingSystem().getFileSystem().getFileStores())
      {
        if (GetFileStoreForPath.fileStoreMountMatchesPath(fileStore, path))
          return fileStore;
      }
    }

    return null;
  }

  private static boolean fileStoreMountMatchesPath (OSFileStore fileStore, String path)
  {
    String formattedMount = fileStore.getMount();

    // A Windows mount such as C:\ is cut to C: so it can match a prefix built from the segments.
    if (OperatingSystem.isWindows() && formattedMount.endsWith(File.separator))
      formattedMount = formattedMount.substring(0, formattedMount.length() - 1);

    // The comparison ignores case on Windows only.
    return OperatingSystem.isWindows() ? formattedMount.equalsIgnoreCase(path) : formattedMount.equals(path);
  }

  @Override
  public String[] getRequiredParameters ()
  {
    return new String[]
    {
      "path"
    };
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
