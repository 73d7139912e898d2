/*
 * Handles one uploaded chunk of a file upload session. It reads the sessionId and chunkId
 * parameters and rejects an unknown session or a chunk id that already exists. It then reads the
 * chunk from the request body stream and merges the session's chunks once every chunk has arrived.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.upload.session.Session;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;
import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunk;
import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunks;

import java.io.InputStream;
import java.util.UUID;

public class UploadChunk extends Route<String> {
    private InputStream inputStream;

    public UploadChunk(Request request, Response response, InputStream inputStream) {
        super(request, response);

        this.inputStream = inputStream;
    }

    public String execute() throws Exception {
        // UUID.fromString throws IllegalArgumentException when sessionId is not a valid UUID, so
        // the request fails before any session lookup.
        UUID sessionId = UUID.fromString(request.getInput().getParameters().get("sessionId").getValue());
        long chunkId = request.getInput().getParameters().get("chunkId").getValue(Long.class);

        if (!Sessions.exists(sessionId)) {
            throw new Exception("Session does not exist");
        }

        Session session = Sessions.get(sessionId);
        Chunks chunks = session.getChunks();

        // A repeated chunk id is rejected rather than overwriting the stored chunk.
        if (chunks.exists(chunkId)) {
            throw new Exception("Chunk with id " + chunkId + " already exists");
        }

        Chunk chunk = new Chunk(session, chunkId);
        chunk.receive(this.inputStream);

        // The check runs after each stored chunk, so the merge is triggered by the upload that
        // completes the set.
        if (chunks.hasReceivedAll()) {
            chunks.merge();
        }

        // The route produces no body; null is its result.
        return null;
    }

    public String[] getRequiredParameters() {
        return new String[]{"sessionId", "chunkId"};
    }
}
