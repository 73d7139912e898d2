/*
 * Decides whether an incoming request may proceed. When development mode is on, it logs a warning
 * on every call and returns true. Otherwise it wraps the "x-daemon-token" header in an
 * AuthenticationToken and returns that token's validation result.
 */
package com.obvira.daemon.api.server.authentication;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.authentication.token.AuthenticationToken;
import com.obvira.daemon.common.development.DevelopmentMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Authentication {
    private final static Logger logger = LoggerFactory.getLogger(Authentication.class);

    private final Request request;

    public Authentication(Request request) {
        this.request = request;
    }

    public boolean isAuthenticated() throws Exception {
        if (DevelopmentMode.isEnabled()) {
            Authentication.logger.warn("Development mode is enabled, so authentication of requests is skipped");

            return true;
        } else {
            // A missing header returns false before any token is built, so validation never runs
            // on a null value.
            if (this.request.getHeader("x-daemon-token") == null) {
                return false;
            }

            AuthenticationToken authenticationToken = new AuthenticationToken(this.request.getHeader("x-daemon-token"));

            return authenticationToken.validate().isValid();
        }
    }
}
