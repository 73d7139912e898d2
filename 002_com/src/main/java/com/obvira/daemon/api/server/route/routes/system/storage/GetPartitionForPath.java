/*
 * Finds the disk partition whose mount point holds a requested path and returns its details.
 * execute decodes the base64 path parameter into the path field. getPartition then gathers the
 * partitions of all disk stores and tries the path and each of its parents, longest first, against
 * their mount points. The first match is copied into a PartitionResult, and when nothing matches
 * execute returns null.
 */
package com.obvira.daemon.api.server.route.routes.system.storage;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.path.PathUtils;
import com.obvira.daemon.system.OperatingSystem;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import oshi.SystemInfo;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HWPartition;

public class GetPartitionForPath extends Route<GetPartitionForPath.PartitionResult> {
    private final SystemInfo systemInfo;
    /**
     * Holds the decoded request path. execute sets it and getPartition reads it, so getPartition
     * must run after that assignment.
     */
    private       String     path;

    public GetPartitionForPath(Request request, Response response) {
        super(request, response);

        systemInfo = new SystemInfo();
    }

    @Override
    public PartitionResult execute() throws Exception {
        path = PathUtils.fromBase64(request.getInput().getParameters().get("path").getValue());

        HWPartition partition = getPartition();

        if (partition == null) {
            return null;
        }

        PartitionResult result = new PartitionResult();
        result.identification = partition.getIdentification();
        result.name           = partition.getName();
        result.uuid           = partition.getUuid();
        result.type           = partition.getType();
        result.mountPoint     = partition.getMountPoint();
        result.major          = partition.getMajor();
        result.minor          = partition.getMinor();
        result.size           = partition.getSize();

        return result;
    }

    private HWPartition getPartition() {
        List<HWPartition> partitions = getPartitions();
        // StringUtils.split drops empty tokens, so /home/user/file gives [home, user, file] and an
        // empty path gives no elements.
        List<String>      pathBits   = Arrays.asList(StringUtils.split(path, File.separator));

        // Runs size+1 times, trimming i trailing segments. For the example above the candidates
        // are /home/user/file, /home/user, /home and finally /.
        for (int i = 0; i < pathBits.size() + 1; i++) {
            String path = String.join(File.separator, pathBits.subList(0, pathBits.size() - i));

            // The local path shadows the field, and the field is tested here to restore the
            // leading separator that split removed.
            if (this.path.startsWith(File.separator)) {
                path = File.separator + path;
            }

            // Reached once every segment is trimmed from a path with no leading separator, such as
            // a Windows path or an empty one, so the last candidate is the root separator.
            if (path.isEmpty()) {
                path = File.separator;
            }

            // Turns a bare drive such as C: into C:\ so it can equal a drive mount point.
            if (OperatingSystem.isWindows() && path.endsWith(":")) {
                path += File.separator;
            }

            for (HWPartition partition : partitions) {
                // On Windows mount points are compared ignoring case and elsewhere exactly.
                // Partitions are tried in disk-store order and the first hit wins.
                if (OperatingSystem.isWindows() ? partition.getMountPoint().equalsIgnoreCase(path) : partition.getMountPoint().equals(path)) {
                    return partition;
                }
            }
        }

        return null;
    }

    private List<HWPartition> getPartitions() {
        List<HWPartition> partitions = new ArrayList<>();

        for (HWDiskStore diskStore : systemInfo.getHardware().getDiskStores()) {
            partitions.addAll(diskStore.getPartitions());
        }

        return partitions;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "path"
        };
    }

    static class PartitionResult {
        @SerializedName(value = "identification")
        public String identification;

        @SerializedName(value = "name")
        public String name;

        @SerializedName(value = "uuid")
        public String uuid;

        @SerializedName(value = "type")
        public String type;

        @SerializedName(value = "mountPoint")
        public String mountPoint;

        @SerializedName(value = "size")
        public long size;

        @SerializedName(value = "major")
        public int major;

        @SerializedName(value = "minor")
        public int minor;
    }
}
