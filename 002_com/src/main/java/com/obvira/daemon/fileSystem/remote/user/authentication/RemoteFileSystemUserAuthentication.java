/*
 * Checks a name and password against the API and, on success, attaches the loaded user. A valid
 * answer triggers RemoteFileSystemUsers.get, which may come from the cache, so failures in loading
 * the user propagate to the caller. An invalid answer returns a result whose user stays null.
 */
package com.obvira.daemon.fileSystem.remote.user.authentication;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUsers;
import com.google.gson.JsonElement;

public class RemoteFileSystemUserAuthentication
{
    public static RemoteFileSystemUserAuthenticationResult authenticate(String name, String password) throws Exception {
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/remote/user/authentication/authenticate");

        query.getParameters().create("name", name);
        query.getParameters().create("password", password);

        QueryResponse queryResponse = query.post();
        JsonElement response = queryResponse
            .getJsonObject()
            .get("response");

        boolean isValid = response
            .getAsJsonObject()
            .get("isValid")
            .getAsBoolean();

        RemoteFileSystemUserAuthenticationResult result = new RemoteFileSystemUserAuthenticationResult(isValid);

        if (isValid) {
            result.setUser(RemoteFileSystemUsers.get(name));
        }

        return result;
    }
}
