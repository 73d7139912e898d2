/*
 * Decides whether a Spark request may proceed. When development mode is on, every request is
 * accepted. Otherwise the x-daemon-token header must be present and pass token validation.
 * ensureAuthenticated wraps this check and throws NotAuthenticatedException on failure.
 */
package com.obvira.daemon.api.server.authentication;

import com.obvira.daemon.common.authentication.AuthenticationToken;
import com.obvira.daemon.common.development.DevelopmentMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import spark.Request;
import spark.Response;

public class Authentication
{
    private static Logger logger = LoggerFactory.getLogger(Authentication.class);

    private Request request;

    public Authentication(Request request)
    {
        this.request = request;
    }

    public boolean isAuthenticated() throws Exception
    {
        // This check comes first, so no header is needed while development mode is enabled.
        if (DevelopmentMode.isEnabled())
        {
            Authentication.logger.warn("Development mode is enabled, so authentication of requests is skipped");
            return true;
        }

        // A missing header rejects the request before any token is built from it.
        if (request.headers("x-daemon-token") == null)
            return false;

        AuthenticationToken authenticationToken = new AuthenticationToken(request.headers("x-daemon-token"));

        return authenticationToken.validate().isValid();
    }

    public static void ensureAuthenticated(Request request, Response response) throws Exception
    {
        Authentication authentication = new Authentication(request);

        if (!authentication.isAuthenticated())
            throw new NotAuthenticatedException("Could not authenticate");
    }

}
