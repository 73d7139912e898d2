/*
 * Reports the state of one upload session by its session_id: its chunk count, chunk size, absolute
 * destination path, and whether each chunk has been received. execute looks the session up in
 * Sessions, copies its fields into a Result, and appends one ResultChunk per chunk. Gson uses the
 * @SerializedName keys as the JSON field names.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.upload.session.Session;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;
import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunk;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import spark.Request;
import spark.Response;

public class GetSession extends Route<Object> {

    /**
     * Route constructor
     *
     * @param request  The raw request of Spark
     * @param response The raw response of Spark
     */
    public GetSession(Request request, Response response) {
        super(request, response);
    }

    /**
     * Executes the route
     *
     * @return The session with the state of its chunks
     */
    public Result execute() throws Exception {
        // UUID.fromString throws IllegalArgumentException when session_id is not a valid UUID, so
        // a malformed id fails before any lookup.
        UUID sessionId = UUID.fromString(getParameters().get("session_id").getValue());

        // The existence check runs before Sessions.get, so an unknown id gives a clear error.
        if(!Sessions.exists(sessionId)) {
            throw new Exception("Session does not exist");
        }

        Session session = Sessions.get(sessionId);
        // The constructor leaves chunks empty, and the loop below fills it in the order returned
        // by getAll.
        Result result = new Result(session);

        for(Chunk chunk : session.getChunks().getAll()) {
            result.chunks.add(new ResultChunk(chunk));
        }

        return result;
    }

    /**
     * Returns Strings of the required parameters for the route to execute
     *
     * @return String array of required parameters
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[]{"session_id"};
    }

    /**
     * JSON body of the response; the destination is sent as an absolute path string, not as a file
     * object.
     */
    private static class Result {

        @SerializedName("chunks")
        public List<ResultChunk> chunks;

        @SerializedName("chunkCount")
        public long chunkCount;

        @SerializedName("chunkSize")
        public long chunkSize;

        @SerializedName("destination")
        public String destination;

        public Result(Session session) {
            chunks = new ArrayList<>();
            chunkCount = session.getChunkCount();
            chunkSize = session.getChunkSize();
            destination = session.getDestination().getAbsolutePath();
        }

    }

    /**
     * One entry per chunk, pairing its numeric id with whether its data has arrived.
     */
    private static class ResultChunk {

        @SerializedName("id")
        private long id;

        @SerializedName("hasReceived")
        private boolean hasReceived;

        public ResultChunk(Chunk chunk) {
            id = chunk.getId();
            hasReceived = chunk.hasReceived();
        }

    }

}
