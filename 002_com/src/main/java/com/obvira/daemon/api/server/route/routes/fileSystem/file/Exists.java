/*
 * Answers whether anything exists at a Base64-encoded path, and a file and a directory count
 * alike.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;

public class Exists extends Route<Boolean> {
  public Exists(Request request, Response response) {
    super(request, response);
  }

  @Override
  public Boolean execute() throws Exception {
    File file = FileUtils.fromBase64(this.request.getInput().getParameters().get("path").getValue());

    // Directories also give true here, whereas GetSize and Delete require a regular file.
    return file.exists();
  }

  @Override
  public String[] getRequiredParameters() {
    return new String[]{"path"};
  }
}
