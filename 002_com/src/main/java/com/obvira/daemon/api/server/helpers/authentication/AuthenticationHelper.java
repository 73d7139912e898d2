/*
 * Turns the boolean from Authentication into a thrown NotAuthenticatedException, so a request
 * handler can call it first and stop on failure. Any exception raised by token validation
 * propagates unchanged.
 */
package com.obvira.daemon.api.server.helpers.authentication;

import com.obvira.daemon.api.server.authentication.Authentication;
import com.obvira.daemon.common.api.server.authentication.NotAuthenticatedException;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;

public class AuthenticationHelper {
    public static void ensureAuthenticated(Request request, Response response) throws Exception {
        Authentication authentication = new Authentication(request);

        if (!authentication.isAuthenticated()) {
            throw new NotAuthenticatedException(
                    "Could not authenticate"
            );
        }
    }
}
