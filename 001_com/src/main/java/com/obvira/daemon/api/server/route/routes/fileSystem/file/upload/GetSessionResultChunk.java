/*
 * Copies one upload chunk's id and received flag when it is built; neither is changed afterwards.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunk;

class GetSessionResultChunk {

    private long id;

    private boolean hasReceived;

    public GetSessionResultChunk(Chunk chunk) {
        this.id = chunk.getId();
        this.hasReceived = chunk.hasReceived();
    }
}
