/*
 * Writes client-supplied text to a container's input. Both container_id and input are required.
 * before checks that the container exists, then execute looks it up in the shared Docker instance
 * and hands the input parameter value to the container IO's sendInput. Nothing is returned.
 */
package com.obvira.daemon.api.server.route.routes.docker.container.io;

import com.obvira.daemon.api.server.helpers.docker.container.DockerContainerHelpers;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.container.DockerContainer;

public class SendInput extends Route<Void> {
  private final Docker docker = Docker.getInstance();

  public SendInput(Request request, Response response) {
    super(request, response);
  }

  @Override
  public Void execute() throws Exception {
    DockerContainer container = this.docker.getContainers()
      .get(this.request.getInput().getParameters().get("container_id").getValue());

    // The input value is read without any transformer, so the text reaches sendInput as the
    // request carried it.
    container.getIo().sendInput(this.request.getInput().getParameters().get("input").getValue());

    return null;
  }

  @Override
  public void before() throws Exception {
    String containerId = this.request.getInput().getParameters().get("container_id").getValue();
    DockerContainerHelpers.ensureExists(containerId);
  }

  @Override
  public String[] getRequiredParameters() {
    return new String[]{"container_id", "input"};
  }
}
