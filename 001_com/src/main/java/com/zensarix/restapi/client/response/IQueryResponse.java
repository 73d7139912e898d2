package com.zensarix.restapi.client.response;

import com.google.gson.JsonObject;

/**
 * A response to a query: its raw body and status code, and the body as JSON when it is a JSON object.
 */
public interface IQueryResponse {
    String getRaw();

    int getStatusCode();

    JsonObject getJsonObject();

    boolean isJson();

    boolean isError();
}
