/*
 * Route that reports the state of a download session, looked up by the UUID in the session_id
 * parameter. The id, progress and ended flag are always copied into the response; success and
 * message are filled only once the session has a result.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.download;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSession;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSessionNotFoundException;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSessionResult;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSessions;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import spark.Request;
import spark.Response;

public class GetDownloadSession extends Route<Object> {

    public GetDownloadSession(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Result execute() throws Exception {
        // UUID.fromString throws IllegalArgumentException for text that is not a valid UUID,
        // before any lookup happens.
        UUID id = UUID.fromString(getParameters().get("session_id").getValue());
        FileDownloaderSession session = FileDownloaderSessions.get(id);
        // An unknown id raises FileDownloaderSessionNotFoundException instead of returning an
        // empty response.
        if (session == null) {
            throw new FileDownloaderSessionNotFoundException("Download session " + id + " does not exist");
        }

        return new Result(session);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "session_id"
        };
    }

    private static class Result {

        /**
         * The session id is serialized under the JSON key "name", not "id".
         */
        @SerializedName("name")
        private UUID id;

        @SerializedName("progressPercentage")
        private double progressPercentage;

        @SerializedName("hasSucceeded")
        private boolean hasSucceeded;

        @SerializedName("message")
        private String message;

        @SerializedName("hasEnded")
        private boolean hasEnded;

        public Result(FileDownloaderSession session) {
            this.id = session.getId();
            this.progressPercentage = session.getProgressPercentage();
            this.hasEnded = session.hasEnded();
            // Until a result exists, hasSucceeded stays false and message stays null, and Gson
            // leaves null fields out of the JSON under its default settings.
            if (session.hasResult()) {
                FileDownloaderSessionResult result = session.getResult();
                this.hasSucceeded = result.hasSucceeded();
                // A result without a message also leaves message null.
                if (result.hasMessage()) {
                    this.message = result.getMessage();
                }
            }
        }

    }

}
