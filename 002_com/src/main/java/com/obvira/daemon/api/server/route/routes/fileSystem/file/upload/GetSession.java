/*
 * Reports the state of one upload session, looked up by the session_id UUID, and throws when no
 * such session exists. The reply is a Result with the chunk count, chunk size, absolute
 * destination path and a list of chunks. Each chunk entry carries the chunk id and whether that
 * chunk has been received, so a client can see which chunks still need sending.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.upload.session.Session;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;
import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunk;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GetSession extends Route<Object> {
    public GetSession(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Result execute() throws Exception {
        UUID sessionId = UUID.fromString(this.request.getInput().getParameters().get("session_id").getValue());
        if (!Sessions.exists(sessionId)) {
            throw new Exception("Session does not exist");
        }

        Session session = Sessions.get(sessionId);
        Result result = new Result(session);

        // Entries keep the order in which getAll yields chunks.
        for (Chunk chunk : session.getChunks().getAll()) {
            result.chunks.add(new ResultChunk(chunk));
        }

        return result;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"session_id"};
    }

    private static class ResultChunk {
        @SerializedName("id")
        private long id;
        @SerializedName("hasReceived")
        private boolean hasReceived;

        public ResultChunk(Chunk chunk) {
            this.id = chunk.getId();
            this.hasReceived = chunk.hasReceived();
        }
    }

    private static class Result {
        @SerializedName("chunks")
        public List<ResultChunk> chunks = new ArrayList<>();
        @SerializedName("chunkCount")
        public long chunkCount;
        @SerializedName("chunkSize")
        public long chunkSize;
        @SerializedName("destination")
        public String destination;

        public Result(Session session) {
            this.chunkCount = session.getChunkCount();
            this.chunkSize = session.getChunkSize();
            // getAbsolutePath prepends the working directory to a relative path but does not
            // resolve ".." or symbolic links.
            this.destination = session.getDestination().getAbsolutePath();
        }
    }
}
