/*
 * Wraps a Spark response so that routes can set the content type and status code, or write bytes
 * through the underlying servlet output stream.
 */
package com.obvira.daemon.api.server.response;

import java.io.IOException;
import java.io.OutputStream;

public class Response {

    private spark.Response sparkResponse;

    public Response(spark.Response sparkResponse)
    {
        this.sparkResponse = sparkResponse;
    }

    public void setType(String type)
    {
        getSparkResponse().type(type);
    }

    public void setStatusCode(int code)
    {
        getSparkResponse().status(code);
    }

    /**
     * Taken from the raw servlet response that Spark holds.
     */
    public OutputStream getRaw() throws IOException
    {
        return getSparkResponse().raw().getOutputStream();
    }

    public spark.Response getSparkResponse()
    {
        return this.sparkResponse;
    }

}
