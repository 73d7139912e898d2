/*
 * Captures an upload session's chunk count, chunk size and absolute destination path when it is
 * built. The chunks list starts empty and is public, so callers fill it after construction.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.fileSystem.file.upload.session.Session;

import java.util.ArrayList;
import java.util.List;

class GetSessionResult {

    public List<GetSessionResultChunk> chunks = new ArrayList<>();

    public long chunkCount;

    public long chunkSize;

    public String destination;

    public GetSessionResult(Session session) {
        this.chunkCount = session.getChunkCount();
        this.chunkSize = session.getChunkSize();
        this.destination = session.getDestination().getAbsolutePath();
    }
}
