package com.zensarix.restapi.client.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Holds the raw body and status code; the body is parsed once, on first use. Status codes outside 200 to 299 are
 * errors.
 */
public abstract class AbstractQueryResponse implements IQueryResponse {
    private final String raw;

    private final int statusCode;

    private JsonObject jsonObject;

    private boolean isParsed;

    public AbstractQueryResponse(String raw, int statusCode) {
        this.raw = raw;
        this.statusCode = statusCode;
    }

    @Override
    public String getRaw() {
        return this.raw;
    }

    @Override
    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * @return the body as a JSON object, or null when the body is empty or not a JSON object
     */
    @Override
    public JsonObject getJsonObject() {
        if (!this.isParsed) {
            this.isParsed = true;
            try {
                JsonElement element = this.raw == null || this.raw.isEmpty() ? null : JsonParser.parseString(this.raw);
                this.jsonObject = element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                this.jsonObject = null;
            }
        }
        return this.jsonObject;
    }

    @Override
    public boolean isJson() {
        return this.getJsonObject() != null;
    }

    @Override
    public boolean isError() {
        return this.statusCode < 200 || this.statusCode >= 300;
    }
}
