/*
 * The three kinds of mount a DockerMount can describe: bind, volume or tmpfs.
 */
package com.obvira.daemon.docker.mount;

public enum DockerMountType {
    BIND, VOLUME, TMPFS
}
