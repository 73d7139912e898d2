/*
 * Reports whether the daemon process can read, write and execute an existing path, which may be a
 * file or a directory. The path is Base64-decoded, and a missing path raises
 * FileNotFoundException. Otherwise the three java.io.File access checks fill an Information
 * object, which is serialized under fixed names.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileNotFoundException;

public class GetInformation extends Route<GetInformation.Information> {
  public GetInformation(Request request, Response response) {
    super(request, response);
  }

  @Override
  public Information execute() throws Exception {
    File file = FileUtils.fromBase64(this.request.getInput().getParameters().get("path").getValue());

    if(!file.exists()) {
      throw new FileNotFoundException("File does not exist");
    }

    Information information = new Information();
    // The flags describe access for the user the daemon process runs as.
    information.canWrite = file.canWrite();
    information.canExecute = file.canExecute();
    information.canRead = file.canRead();

    return information;
  }

  @Override
  public String[] getRequiredParameters() {
    return new String[]{"path"};
  }

  /**
   * The fields are primitive booleans, so each flag is always present in the JSON, as either true
   * or false.
   */
  public static class Information {
    @SerializedName("canWrite")
    public boolean canWrite;

    @SerializedName("canExecute")
    public boolean canExecute;

    @SerializedName("canRead")
    public boolean canRead;
  }
}
