/*
 * Checks a user's name and password by posting both as parameters to the remote authentication
 * endpoint. It wraps the isValid flag from the reply in an AuthenticationResult, and lets any
 * thrown exception pass to the caller.
 */
package com.obvira.daemon.fileSystem.ftp.server.user.authentication;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.QueryResponse;
import com.google.gson.JsonElement;

public class Authentication
{
    public static AuthenticationResult authenticate(String name, String password) throws Exception
    {
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/ftp/user/authentication/authenticate");
        query.getParameters().create("name").setValue(name);
        query.getParameters().create("password").setValue(password);
        QueryResponse queryResponse = query.post();

        // The reply must hold a response object with a boolean isValid member, since the result is
        // built from that flag alone.
        JsonElement response = queryResponse.getJsonObject().get("response");

        return new AuthenticationResult(
            response.getAsJsonObject().get("isValid").getAsBoolean()
        );
    }
}
