/*
 * Holds a creation time and a last-modified time, which ResponseFile passes in whole seconds.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents;

class ResponseFileTimestamp {

    private long created;

    private long lastModified;

    ResponseFileTimestamp(long created, long lastModified) {
        this.created = created;
        this.lastModified = lastModified;
    }
}
