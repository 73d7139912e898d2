/*
 * Wraps one Spark request, exposing its headers, URL, method and content type. It also records
 * when the wrapper was built and holds the parsed input.
 */
package com.obvira.daemon.common.api.server.request;

import com.obvira.daemon.common.api.server.request.input.RequestInput;
import com.obvira.daemon.common.time.Time;

import javax.servlet.http.HttpServletRequest;

public class Request {

    private final spark.Request sparkRequest;

    private final RequestInput input;

    /**
     * Taken when this wrapper is constructed, which can be later than the moment the request
     * arrived.
     */
    private final Time startTime = Time.now();

    public Request(spark.Request sparkRequest) {
        this.sparkRequest = sparkRequest;
        // Parameters are parsed at once, reading the body unless the request is multipart, so this
        // must run after sparkRequest is assigned.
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

    public String getUrl() {
        return this.sparkRequest.url();
    }

    public String getMethod() {
        return this.getSparkRequest().requestMethod();
    }

    public String getContentType() {
        return this.getSparkRequest().contentType();
    }

    public RequestInput getInput() {
        return this.input;
    }

    public Time getStartTime() {
        return this.startTime;
    }

}
