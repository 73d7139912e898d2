/*
 * Registers a named file or directory path with the API by a POST, then returns a RequiredFile for
 * that name.
 */
package com.obvira.daemon.fileSystem.file.registered;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.QueryResponse;

import java.io.File;

public class RequiredFiles {
  public static RequiredFile create(String name, File file, boolean isDirectory) throws Exception {
    ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/file/registered");

    query.getParameters().create("name").setValue(name);
    query.getParameters().create("path").setValue(file.getPath());
    query.getParameters().create("isDirectory").setValue(isDirectory);
    query.setShouldHandleResponse(false);

    QueryResponse response = query.post();

    // Any status other than 200 fails: 409 becomes RequiredFileAlreadyExistsException, and any
    // other status becomes an Exception whose message is read from error.status in the body.
    if (response.getStatusCode() != 200) {
      if (response.getStatusCode() == 409) {
        throw new RequiredFileAlreadyExistsException("File already exists");
      } else {
        throw new Exception(response.getJsonObject().get("error").getAsJsonObject().get("status").getAsString());
      }
    }

    return get(name);
  }

  /**
   * Builds a new object from the name alone on each call, without querying the API or checking
   * that the name was ever registered.
   */
  public static RequiredFile get(String name) {
    return new RequiredFile(name);
  }
}
