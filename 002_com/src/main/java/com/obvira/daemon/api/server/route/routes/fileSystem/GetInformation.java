/*
 * Reports the host's path conventions so a client can build paths the daemon understands. These
 * are File.separator and File.pathSeparator, for example '/' and ':' on Unix-like systems or '\'
 * and ';' on Windows.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.google.gson.annotations.SerializedName;

import java.io.File;

public class GetInformation extends Route<GetInformation.Result> {
  public GetInformation(Request request, Response response) {
    super(request, response);
  }

  @Override
  public Result execute() throws Exception {
    Result result = new Result();
    result.separator = File.separator;
    result.pathSeparator = File.pathSeparator;

    return result;
  }

  /**
   * The public fields, under their SerializedName keys, form the JSON body.
   */
  protected static class Result {
    @SerializedName("separator")
    public String separator;

    @SerializedName("pathSeparator")
    public String pathSeparator;
  }
}
