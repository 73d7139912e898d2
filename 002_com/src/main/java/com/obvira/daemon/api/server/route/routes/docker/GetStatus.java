/*
 * Answers a request with whether the Docker daemon is running. It reads the status from the shared
 * Docker instance and wraps the single flag in a small result object.
 */
package com.obvira.daemon.api.server.route.routes.docker;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;
import com.google.gson.annotations.SerializedName;

/**
 * Get whether the Docker daemon is running or not.
 */
public class GetStatus extends Route<GetStatus.Result> {

    private final Docker docker = Docker.getInstance();

    public GetStatus(Request request, Response response) {
        super(request, response);
    }

    @Override
    public GetStatus.Result execute() throws Exception {
        return new GetStatus.Result(docker.getStatus().isRunning());
    }

    /**
     * Response body for this route; Gson writes the flag under the key isRunning, as its
     * SerializedName sets.
     */
    protected static class Result {

        @SerializedName("isRunning")
        private final boolean isRunning;

        public Result(boolean isRunning)
        {
            this.isRunning = isRunning;
        }
    }

}
