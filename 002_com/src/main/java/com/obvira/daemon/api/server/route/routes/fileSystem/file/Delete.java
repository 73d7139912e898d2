/*
 * Deletes one regular file at a Base64-encoded path. A missing path or a directory raises
 * FileNotFoundException before any delete is tried. A failed delete raises IOException unless the
 * optional quiet flag is true.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.input.parameter.transformer.BooleanRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Delete extends Route<String> {
  public Delete(Request request, Response response) {
    super(request, response);
  }

  @Override
  public String execute() throws Exception {
    File file = FileUtils.fromBase64(this.request.getInput().getParameters().get("path").getValue());

    if(!file.exists() || !file.isFile()) {
      throw new FileNotFoundException("File does not exist");
    }

    // Because && short-circuits, shouldDeleteQuietly is evaluated only when delete returns false.
    if(!file.delete() && !this.shouldDeleteQuietly()) {
      throw new IOException("File could not be deleted");
    }

    return null;
  }

  /**
   * True only when quiet is present and parses to true through BooleanRequestParameterTransformer;
   * an absent quiet counts as false.
   */
  public boolean shouldDeleteQuietly() {
    return this.request.getInput().getParameters().exists("quiet") &&
      this.request.getInput().getParameters().get("quiet").getValue(new BooleanRequestParameterTransformer());
  }

  @Override
  public String[] getRequiredParameters() {
    return new String[]{"path"};
  }
}
