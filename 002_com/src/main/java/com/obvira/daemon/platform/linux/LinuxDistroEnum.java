/*
 * Linux distributions the daemon recognizes, each paired with its lowercase name string.
 */
package com.obvira.daemon.platform.linux;

public enum LinuxDistroEnum {
    ubuntu("ubuntu"),
    debian("debian"),
    centos("centos"),
    rhel("rhel");

    private String name;

    LinuxDistroEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
