/*
 * Checks a name and password against the API's authenticate endpoint with a POST and wraps the
 * isValid flag in a result. Only on success is the full user loaded through
 * RemoteFileSystemUsers.get, which may serve it from cache. On a failed check no user is set on
 * the result.
 */
package com.obvira.daemon.fileSystem.remote.user.authentication;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.QueryResponse;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUsers;
import com.google.gson.JsonElement;

public class RemoteFileSystemUserAuthentication {

	public static RemoteFileSystemUserAuthenticationResult authenticate(String name, String password) throws Exception {
		ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/remote/user/authentication/authenticate");
		query.getParameters().create("name").setValue(name);
		query.getParameters().create("password").setValue(password);

        QueryResponse queryResponse = query.post();
        JsonElement response = queryResponse.getJsonObject().get("response");

		boolean isValid = response.getAsJsonObject().get("isValid").getAsBoolean();

		RemoteFileSystemUserAuthenticationResult result = new RemoteFileSystemUserAuthenticationResult(isValid);

		if (isValid) {
			result.setUser(RemoteFileSystemUsers.get(name));
		}

		return result;
	}

}
