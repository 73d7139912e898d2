/*
 * Base relay payload whose only state is the isError flag, which Jackson writes to JSON under that
 * key.
 */
package com.obvira.daemon.common.relay.server.message.payload;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Payload {
    @JsonProperty("isError")
    private boolean isError = false;

    public boolean isError() {
        return this.isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }
}
