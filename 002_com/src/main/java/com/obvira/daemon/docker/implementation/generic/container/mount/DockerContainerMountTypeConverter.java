/*
 * Translates mount types in both directions between the daemon's DockerMountType and docker-java's
 * MountType, using one shared table of three pairs. Each convert scans the table linearly and
 * compares by reference.
 */
package com.obvira.daemon.docker.implementation.generic.container.mount;

import com.obvira.daemon.docker.mount.DockerMountType;
import com.github.dockerjava.api.model.MountType;

import java.util.HashMap;
import java.util.Map;

public class DockerContainerMountTypeConverter {
    /**
     * Double-brace initialisation builds an anonymous HashMap subclass and fills it once when the
     * class loads. Both directions read this single table.
     */
    private static final Map<DockerMountType, MountType> types = new HashMap<DockerMountType, MountType>() {
        {
            put(DockerMountType.BIND, MountType.BIND);
            put(DockerMountType.TMPFS, MountType.TMPFS);
            put(DockerMountType.VOLUME, MountType.VOLUME);
        }
    };

    public static DockerMountType convert(MountType foreign) {
        for (Map.Entry<DockerMountType, MountType> entry : types.entrySet()) {
            if (entry.getValue() == foreign) {
                return entry.getKey();
            }
        }

        // Reached for null input or any MountType outside BIND, TMPFS and VOLUME.
        return null;
    }

    public static MountType convert(DockerMountType foreign) {
        for (Map.Entry<DockerMountType, MountType> entry : types.entrySet()) {
            if (entry.getKey() == foreign) {
                return entry.getValue();
            }
        }

        return null;
    }
}
