package com.zensarix.restapi.client;

import com.google.gson.JsonObject;

/**
 * Holds a parsed response. jsonObject is null when the body was empty. A non-2xx status only
 * reaches here when automatic handling is off.
 */
public class QueryResponse {
    private JsonObject jsonObject;
    private int statusCode;

    /**
     * Main response class constructor
     *
     * @param jsonObject body of the response
     * @param statusCode the status code of the response
     */
    public QueryResponse(JsonObject jsonObject, int statusCode) {
        this.jsonObject = jsonObject;
        this.statusCode = statusCode;
    }

    /**
     * get the response body as a JsonObject
     *
     * @return jsonObject of the response
     */
    public JsonObject getJsonObject() {
        return this.jsonObject;
    }

    /**
     * get the statuscode of the request
     *
     * @return the status code
     */
    public int getStatusCode() {
        return this.statusCode;
    }
}
