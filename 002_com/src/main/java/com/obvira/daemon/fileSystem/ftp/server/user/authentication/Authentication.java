/*
 * Checks an FTP user's name and password by posting them to a remote API endpoint and wrapping the
 * returned isValid flag in a Result.
 */
package com.obvira.daemon.fileSystem.ftp.server.user.authentication;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.google.gson.JsonElement;

public class Authentication
{
    public static Result authenticate(String name, String password) throws Exception
    {
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/ftp/user/authentication/authenticate");

        query.getParameters().create("name").setValue(name);
        query.getParameters().create("password").setValue(password);

        QueryResponse response = query.post();

        // The reply must be shaped like {"response": {"isValid": true}}; if a key is missing,
        // Gson's get returns null and the next call throws a NullPointerException.
        JsonElement jsonResponse = response.getJsonObject().get("response");

        return new Result(jsonResponse.getAsJsonObject().get("isValid").getAsBoolean());
    }
}
