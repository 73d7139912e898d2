/*
 * Base for relay payloads with an error flag that Jackson writes from the field as "isError"; the
 * getter is ignored so the flag is not written twice.
 */
package com.obvira.daemon.common.relay.payload;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class AbstractPayload {

    @JsonProperty("isError")
    private boolean isError = false;

    @JsonIgnore
    public boolean isError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }
}
