package com.obvira.daemon.common.authentication;

/**
 * Whether the node is authenticated with the control panel; the message gives the reason when it is not.
 */
public class AuthenticationResult {
    private final boolean isValid;

    private final String message;

    public AuthenticationResult(boolean isValid, String message) {
        this.isValid = isValid;
        this.message = message;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public String getMessage() {
        return this.message;
    }

    public static AuthenticationResult create(boolean isValid) {
        return new AuthenticationResult(isValid, null);
    }

    public static AuthenticationResult create(boolean isValid, String message) {
        return new AuthenticationResult(isValid, message);
    }
}
