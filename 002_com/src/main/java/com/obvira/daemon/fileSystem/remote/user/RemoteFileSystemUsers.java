/*
 * Loads remote file-system users from the API and caches them briefly. get returns a cached user
 * while it is fresh. Otherwise it queries the API, maps the JSON onto a CachedRemoteFileSystemUser
 * and caches that user. exists asks a separate endpoint and bypasses the cache.
 */
package com.obvira.daemon.fileSystem.remote.user;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.system.user.SystemUsers;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteFileSystemUsers
{
    /**
     * The copy-on-write list lets get remove stale entries while iterating, because the loop walks
     * a snapshot.
     */
    private static final CopyOnWriteArrayList<CachedRemoteFileSystemUser> cachedUsers = new CopyOnWriteArrayList<>();
    /**
     * Measured in the units of Time.getTimestamp.
     */
    private static final int userCacheTimeout = 60;

    /**
     * Synchronized, so two concurrent misses for one name cannot both append a user to the cache.
     */
    public static synchronized RemoteFileSystemUser get(String name) throws Exception {
        for (CachedRemoteFileSystemUser user : cachedUsers) {
            if (!user.getName().equals(name)) {
                continue;
            }

            // The comparison is strict. An entry cached at 1000 is returned at 1059 (60 > 59), but
            // at 1060 it is removed and fetched again.
            if (userCacheTimeout > Time.now().getTimestamp() - user.getTimeCached().getTimestamp()) {
                return user;
            }

            cachedUsers.remove(user);
        }

        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/remote/user/" + name);

        // Turns off the client's own response handling; the status codes are checked right below.
        query.setShouldHandleResponse(false);

        QueryResponse queryResponse = query.get();

        // A 404 becomes the not-found exception. Any other non-200 status raises the base
        // exception with the text of error.status.
        if (queryResponse.getStatusCode() != 200) {
            if (queryResponse.getStatusCode() == 404) {
               throw new RemoteFileSystemUserNotFoundException("User " + name + " not found");
            }

            throw new RemoteFileSystemUserException(
                queryResponse
                    .getJsonObject()
                    .get("error")
                    .getAsJsonObject()
                    .get("status")
                    .getAsString()
            );
        }

        JsonElement response = queryResponse.getJsonObject().get("response");
        CachedRemoteFileSystemUser user = new CachedRemoteFileSystemUser(name);

        user.getFiles().setRootDirectory(new File(
            response
                .getAsJsonObject()
                .get("files")
                .getAsJsonObject()
                .get("rootDirectory")
                .getAsJsonObject()
                .get("path")
                .getAsString()
        ));

        JsonElement allocationSizeJsonElement = response
            .getAsJsonObject()
            .get("files")
            .getAsJsonObject()
            .get("allocationSize");

        // The allocation size is optional. A JSON null leaves it null in Files.
        if (!allocationSizeJsonElement.isJsonNull()) {
            user.getFiles().setAllocationSize(allocationSizeJsonElement.getAsLong());
        }

        List<String> blacklistedExtensions = new ArrayList<>();

        // The blacklist is read from "file.extension.blacklisted", a different top-level key from
        // the "files" object used above.
        for (JsonElement element : response
            .getAsJsonObject()
            .get("file")
            .getAsJsonObject()
            .get("extension")
            .getAsJsonObject()
            .get("blacklisted")
            .getAsJsonArray()) {
            blacklistedExtensions.add(element.getAsString());
        }

        user.getFiles().getExtensions().setBlacklisted(blacklistedExtensions);

        // node.user.id is read only when it is not JSON null. The system user is looked up only
        // when an id is present.
        String systemUserId = !response
            .getAsJsonObject()
            .get("node")
            .getAsJsonObject()
            .get("user")
            .getAsJsonObject()
            .get("id")
            .isJsonNull() ? response
            .getAsJsonObject()
            .get("node")
            .getAsJsonObject()
            .get("user")
            .getAsJsonObject()
            .get("id")
            .getAsString() : null;

        if (systemUserId != null) {
            user.setSystemUser(SystemUsers.get(systemUserId));
        }

        // The user is cached only after every field is set, so a parse failure above leaves
        // nothing in the cache.
        cachedUsers.add(user);

        return user;
    }

    /**
     * Calls the API on each call, with no caching, and returns the boolean in "response".
     */
    public static boolean exists(String name) throws Exception {
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/ftp/user/" + name + "/exists");

        return query.get().getJsonObject().get("response").getAsBoolean();
    }
}
