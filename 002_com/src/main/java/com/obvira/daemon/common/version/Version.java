package com.obvira.daemon.common.version;

/**
 * A build version. isLatest is given by whoever knows the newest version; without that it is true.
 */
public class Version {
    private String id;

    private boolean isLatest;

    public Version(String id) {
        this(id, true);
    }

    public Version(String id, boolean isLatest) {
        this.id = id;
        this.isLatest = isLatest;
    }

    public String getId() {
        return id;
    }

    public boolean isLatest() {
        return isLatest;
    }
}
