/*
 * Wraps a Spark request, exposing its headers, content type and raw servlet request, and holds the
 * input parsed from it.
 */
package com.obvira.daemon.api.server.request;

import com.obvira.daemon.api.server.request.input.RequestInput;

import javax.servlet.http.HttpServletRequest;

public class Request {
    private spark.Request sparkRequest;
    private RequestInput input;

    public Request(spark.Request sparkRequest) {
        // The Spark request must be stored before RequestInput is built, because building it reads
        // the body, route and query parameters through this object.
        this.sparkRequest = sparkRequest;
        this.input = new RequestInput(this);
    }

    public spark.Request getSparkRequest() {
        return this.sparkRequest;
    }

    public HttpServletRequest getRaw() {
        return this.sparkRequest.raw();
    }

    public String getHeader(String name) {
        return this.sparkRequest.headers(name);
    }

    public String getContentType() {
        return getSparkRequest().contentType();
    }

    public RequestInput getInput() {
        return this.input;
    }
}
