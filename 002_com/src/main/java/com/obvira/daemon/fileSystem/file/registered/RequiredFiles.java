/*
 * Registers a required file with the API by posting its name, path and directory flag, then maps
 * the reply status to a result or an exception.
 */
package com.obvira.daemon.fileSystem.file.registered;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;

import java.io.File;

public class RequiredFiles {
    public static RequiredFile create(String name, File file, boolean isDirectory) throws Exception {
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/file/registered");
        query.getParameters().create("name", name);
        query.getParameters().create("path", file.getPath());
        query.getParameters().create("isDirectory", isDirectory);
        query.setShouldHandleResponse(false);
        QueryResponse response = query.post();

        // Any status other than 200 fails: 409 becomes RequiredFileAlreadyExistsException, and any
        // other status becomes an Exception whose message is the body's error.status field.
        if(response.getStatusCode() != 200) {
            if(response.getStatusCode() == 409) {
                throw new RequiredFileAlreadyExistsException("File already exists");
            } else {
                throw new Exception(response.getJsonObject().get("error").getAsJsonObject().get("status").getAsString());
            }
        }

        return get(name);
    }

    /**
     * Builds a new object from the name without asking the API.
     */
    public static RequiredFile get(String name) {
        return new RequiredFile(name);
    }
}
