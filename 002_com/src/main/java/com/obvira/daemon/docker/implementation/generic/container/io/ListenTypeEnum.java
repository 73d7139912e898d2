/*
 * Chooses which log stream listenForIoType follows: standard selects stdout, error selects stderr.
 */
package com.obvira.daemon.docker.implementation.generic.container.io;

enum ListenTypeEnum {
    standard,
    error,
}
