package com.obvira.daemon.api.version;

public class Version {
    private String id;

    public Version(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
