/*
 * Lets file routes resolve an optional system user from a named request parameter. Copy and Create
 * use it to grant that user permissions on the files they write.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.system.user.SystemUser;
import com.obvira.daemon.system.user.SystemUsers;

public interface FileSystemSystemUserTrait {
  /**
   * Returns null both when the parameter is missing and when no user has that name, so callers
   * simply skip the permission step.
   */
  default SystemUser getSystemUser(Request request, String parameterName) throws Exception {
    if (!request.getInput().getParameters().exists(parameterName)) {
      return null;
    }

    String userName = request.getInput().getParameters().get(parameterName).getValue();
    if (!SystemUsers.exists(userName)) {
      return null;
    }

    return SystemUsers.get(userName);
  }
}
