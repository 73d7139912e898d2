/*
 * Pairs one Spark request and response with the wrapped Request and Response built from them, so
 * code holding either Spark object can reach the wrappers. The fields are set once in the
 * constructor and only read through getters. create is a static shortcut for the constructor, used
 * by Sessions.createSession.
 */
package com.obvira.daemon.common.api.server.session;

import spark.Request;
import spark.Response;

public class Session {

    private Request sparkRequest;
    private Response sparkResponse;

    /**
     * These wrappers hold the same Spark objects as the fields above; Sessions builds them from
     * those objects.
     */
    private com.obvira.daemon.common.api.server.request.Request request;
    private com.obvira.daemon.common.api.server.response.Response response;

    public Session(Request sparkRequest, Response sparkResponse, com.obvira.daemon.common.api.server.request.Request request, com.obvira.daemon.common.api.server.response.Response response) {
        this.sparkRequest = sparkRequest;
        this.sparkResponse = sparkResponse;

        this.request = request;
        this.response = response;
    }

    public Request getSparkRequest() {
        return sparkRequest;
    }

    public Response getSparkResponse() {
        return sparkResponse;
    }

    public com.obvira.daemon.common.api.server.request.Request getRequest() {
        return request;
    }

    public com.obvira.daemon.common.api.server.response.Response getResponse() {
        return response;
    }

    public static Session create(Request sparkRequest, Response sparkResponse, com.obvira.daemon.common.api.server.request.Request request, com.obvira.daemon.common.api.server.response.Response response) {
        return new Session(sparkRequest, sparkResponse, request, response);
    }

}
