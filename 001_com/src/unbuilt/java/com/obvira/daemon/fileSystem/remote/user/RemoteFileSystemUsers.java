/*
 * Loads remote file system users from the API and keeps them in a short-lived cache. get first
 * scans the cache and drops stale entries. On a miss it queries the user endpoint, builds a
 * CachedRemoteFileSystemUser from the JSON response, links a system user when an id is given, and
 * caches the result. get is synchronized, so only one lookup or fetch runs at a time.
 */
package com.obvira.daemon.fileSystem.remote.user;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.QueryResponse;
import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.system.user.SystemUsers;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteFileSystemUsers {

	private static CopyOnWriteArrayList<CachedRemoteFileSystemUser> cachedUsers = new CopyOnWriteArrayList<CachedRemoteFileSystemUser>();
	/**
	 * Maximum age of a cache entry, compared against the difference between two Time timestamps.
	 */
	private static final int userCacheTimeout = 60;

	public static synchronized RemoteFileSystemUser get(String name) throws Exception {
		for (CachedRemoteFileSystemUser user : cachedUsers) {//Check cache
			if (user.getName().equals(name)) {
				// Example: an entry cached at timestamp 100 and requested at 130 has age 30, below
				// 60, so it is returned. At 170 its age is 70, so it is removed and the user is
				// fetched again. Removing while iterating is allowed because CopyOnWriteArrayList
				// iterates over a snapshot.
				if (RemoteFileSystemUsers.userCacheTimeout > (Time.now().getTimestamp() - user.getTimeCached().getTimestamp())) {
					return user;
				} else {
					cachedUsers.remove(user);
				}
			}
		}

		ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/remote/user/" + name);
		query.setShouldHandleResponse(false);

        QueryResponse queryResponse = query.get();

        // A 404 becomes RemoteFileSystemUserNotFoundException. Any other non-200 status raises
        // RemoteFileSystemUserException with the status text from the error object.
        if (queryResponse.getStatusCode() != 200) {
        	if (queryResponse.getStatusCode() == 404) {
	        	throw new RemoteFileSystemUserNotFoundException("User " + name + " not found");
        	} else {
				throw new RemoteFileSystemUserException(queryResponse.getJsonObject().get("error").getAsJsonObject().get("status").getAsString());
        	}
        }

        JsonElement response = queryResponse.getJsonObject().get("response");

		CachedRemoteFileSystemUser user = new CachedRemoteFileSystemUser(name);

		user.getFiles().setRootDirectory(new File(response.getAsJsonObject().get("files").getAsJsonObject().get("rootDirectory").getAsJsonObject().get("path").getAsString()));

		JsonElement allocationSizeJsonElement = response.getAsJsonObject().get("files").getAsJsonObject().get("allocationSize");
		
		// A JSON null allocation size leaves whatever Files already holds untouched.
		if (!allocationSizeJsonElement.isJsonNull()) {
			user.getFiles().setAllocationSize(allocationSizeJsonElement.getAsLong());
		}

		List<String> blacklistedExtensions = new ArrayList<String>();

		for (JsonElement element : response.getAsJsonObject().get("file").getAsJsonObject().get("extension").getAsJsonObject().get("blacklisted").getAsJsonArray()) {
			blacklistedExtensions.add(element.getAsString());
		}

		user.getFiles().getExtensions().setBlacklisted(blacklistedExtensions);

		// A JSON null id leaves the user without a system user; otherwise SystemUsers.get resolves
		// the id.
		String systemUserId = (!response.getAsJsonObject().get("node").getAsJsonObject().get("user").getAsJsonObject().get("id").isJsonNull() ? response.getAsJsonObject().get("node").getAsJsonObject().get("user").getAsJsonObject().get("id").getAsString() : null);
		if (systemUserId != null) {
			user.setSystemUser(SystemUsers.get(systemUserId));
		}

		cachedUsers.add(user);
		return user;
	}

	/**
	 * Asks the API directly without consulting the cache and returns the boolean found under
	 * response.
	 */
	public static boolean exists(String name) throws Exception {
		ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/ftp/user/" + name + "/exists");

        QueryResponse queryResponse = query.get();

		return queryResponse.getJsonObject().get("response").getAsBoolean();
	}

}
