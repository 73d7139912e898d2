/*
 * Wraps a Spark response so route code sets content type, status and body through one object,
 * while getSparkResponse still gives access to the underlying Spark response.
 */
package com.obvira.daemon.common.api.server.response;

import java.io.IOException;
import java.io.OutputStream;

public class Response {

    private final spark.Response sparkResponse;

    public Response(spark.Response sparkResponse) {
        this.sparkResponse = sparkResponse;
    }

    public void setType(String type) {
        getSparkResponse().type(type);
    }

    public void setStatusCode(int code) {
        getSparkResponse().status(code);
    }

    public void setBody(String body) {
        getSparkResponse().body(body);
    }

    /**
     * Gives the servlet output stream itself, for writing bytes straight to the reply instead of
     * through setBody.
     */
    public OutputStream getRaw() throws IOException {
        return getSparkResponse().raw().getOutputStream();
    }

    public spark.Response getSparkResponse() {
        return sparkResponse;
    }
}
