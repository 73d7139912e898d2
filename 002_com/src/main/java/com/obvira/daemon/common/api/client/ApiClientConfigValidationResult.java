package com.obvira.daemon.common.api.client;

/**
 * Whether the API client settings are usable; the message says what is missing.
 */
public class ApiClientConfigValidationResult {
    private final boolean isValid;

    private final String message;

    public ApiClientConfigValidationResult(boolean isValid) {
        this(isValid, null);
    }

    public ApiClientConfigValidationResult(boolean isValid, String message) {
        this.isValid = isValid;
        this.message = message;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public String getMessage() {
        return this.message;
    }
}
