package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.upload.session.Session;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;
import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunk;
import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunks;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.util.UUID;

import spark.Request;
import spark.Response;

public class WriteChunk extends Route<Object> {

    private InputStream inputStream;

    /**
     * Route constructor
     *
     * @param request     The raw request of Spark
     * @param response    The raw response of Spark
     * @param inputStream The stream the chunk is read from
     */
    public WriteChunk(Request request, Response response, InputStream inputStream) {
        super(request, response);
        this.inputStream = inputStream;
    }

    /**
     * Executes the route
     *
     * @return Whether all chunks of the session have been received
     */
    public WriteChunkResult execute() throws Exception {
        UUID sessionId = UUID.fromString(getParameters().get("session_id").getValue());
        long chunkId = getParameters().get("chunk_id").getValue(Long.class);

        if(!Sessions.exists(sessionId)) {
            throw new Exception("Session does not exist");
        }

        Session session = Sessions.get(sessionId);
        Chunks chunks = session.getChunks();
        Chunk chunk = chunks.get(chunkId);

        if(chunk.hasReceived()) {
            throw new Exception("Already received chunk " + chunkId);
        }

        chunk.receive(inputStream);

        if(chunks.hasReceivedAll()) {
            chunks.merge();
            return new WriteChunkResult(true);
        }

        return new WriteChunkResult(false);
    }

    /**
     * Returns Strings of the required parameters for the route to execute
     *
     * @return String array of required parameters
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[]{"session_id", "chunk_id"};
    }

    private static class WriteChunkResult {

        @SerializedName("hasReceivedAll")
        private boolean hasReceivedAll;

        public WriteChunkResult(boolean hasReceivedAll) {
            this.hasReceivedAll = hasReceivedAll;
        }

    }

}
