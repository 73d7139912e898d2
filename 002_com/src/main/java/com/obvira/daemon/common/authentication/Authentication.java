/*
 * Manages the authentication token stored under the authentication.token key of the default Config
 * file. authenticate checks that a token is set and valid, and returns an AuthenticationResult
 * that gives a reason on failure. The other methods read, test or overwrite the stored token.
 */
package com.obvira.daemon.common.authentication;

import com.obvira.daemon.common.authentication.token.AuthenticationToken;
import com.obvira.daemon.common.config.Config;

public class Authentication {

    public static AuthenticationResult authenticate() throws Exception {
        if (!hasCurrentToken()) {
            return AuthenticationResult.create(false, "No authentication token set");
        }

        if (!getCurrentToken().validate().isValid()) {
            return AuthenticationResult.create(false, "Authentication token is invalid");
        }

        return AuthenticationResult.create(true);
    }

    public static boolean isAuthenticated() throws Exception {
        return authenticate().isValid();
    }

    /**
     * Wraps any string without reading or writing the config.
     */
    public static AuthenticationToken getToken(String token) {
        return new AuthenticationToken(token);
    }

    public static AuthenticationToken getCurrentToken() throws Exception {
        if (!hasCurrentToken()) {
            // Callers should check hasCurrentToken first or catch AuthenticationException.
            throw new AuthenticationException("No token is set");
        }

        return new AuthenticationToken(Config.getDefaultFile().getValue("authentication.token"));
    }

    public static boolean hasCurrentToken() throws Exception {
        return Config.getDefaultFile().valueExists("authentication.token");
    }

    public static void setCurrentToken(AuthenticationToken token) throws Exception {
        Config.getDefaultFile().setValue("authentication.token", token.toString());
    }
}
