/*
 * Carries a single all-received flag that is set once at construction.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

class WriteChunkResult {

    private boolean hasReceivedAll;

    public WriteChunkResult(boolean hasReceivedAll) {
        this.hasReceivedAll = hasReceivedAll;
    }
}
