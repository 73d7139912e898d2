/*
 * Receives one chunk of an upload session and stores it in the chunk given by chunk_id. The data
 * comes from the multipart part named chunkContent. A chunk can be received only once. After each
 * chunk is stored, the route checks whether every chunk of the session has arrived. If so, it
 * merges the chunks, deletes the session and returns hasReceivedAll true; otherwise it returns
 * false.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.api.server.request.input.parameter.transformer.LongRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.exception.InvalidArgumentException;
import com.obvira.daemon.fileSystem.file.upload.session.Session;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;
import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunk;
import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunks;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.util.UUID;

import javax.servlet.http.Part;

public class WriteChunk extends Route<Object> {
    public WriteChunk(Request request, Response response) {
        super(request, response);
    }

    @Override
    public WriteChunkResult execute() throws Exception {
        // The part is checked before any parameter is read, so a missing or zero-byte part is
        // rejected even when session_id or chunk_id is invalid.
        Part content = this.request.getRaw().getPart("chunkContent");

        if (content == null) {
            throw new InvalidArgumentException("No file detected");
        }

        if (content.getSize() == 0) {
            throw new InvalidArgumentException("Uploaded file is empty");
        }

        UUID sessionId = UUID.fromString(this.request.getInput().getParameters().get("session_id").getValue());
        // chunk_id is read as a long through LongRequestParameterTransformer and is used as the
        // key into the session's Chunks.
        long chunkId = this.request.getInput().getParameters().get("chunk_id").getValue(new LongRequestParameterTransformer());

        if (!Sessions.exists(sessionId)) {
            throw new Exception("Session does not exist");
        }

        Session session = Sessions.get(sessionId);
        Chunks chunks = session.getChunks();

        Chunk chunk = chunks.get(chunkId);
        // A repeated upload of the same chunk_id throws here, before anything is written, so the
        // stored data of a received chunk is not replaced.
        if (chunk.hasReceived()) {
            throw new Exception("Already received chunk " + chunkId);
        }

        // The part's stream is closed once receive returns or throws.
        try (InputStream inputStream = content.getInputStream()) {
            chunk.receive(inputStream);
        }

        // The last chunk completes the upload: merge all chunks and discard the session
        if (chunks.hasReceivedAll()) {
            chunks.merge();
            session.delete();

            return new WriteChunkResult(true);
        }

        return new WriteChunkResult(false);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"session_id", "chunk_id"};
    }

    /**
     * Serialized with the single key hasReceivedAll, so a client can tell from that key whether
     * its chunk completed the upload.
     */
    private static class WriteChunkResult {
        @SerializedName("hasReceivedAll")
        private boolean hasReceivedAll;

        public WriteChunkResult(boolean hasReceivedAll) {
            this.hasReceivedAll = hasReceivedAll;
        }
    }
}
