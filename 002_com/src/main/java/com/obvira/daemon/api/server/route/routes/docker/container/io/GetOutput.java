/*
 * Returns a container's IO output as a list of response models. before checks that container_id
 * names an existing container. execute looks the container up in the shared Docker instance,
 * fetches output items from its IO object with an optional tail count, and maps each item to a
 * DockerContainerIoOutputItemModel in the order getOutput returns them.
 */
package com.obvira.daemon.api.server.route.routes.docker.container.io;

import com.obvira.daemon.api.server.helpers.docker.container.DockerContainerHelpers;
import com.obvira.daemon.api.server.model.docker.container.io.DockerContainerIoOutputItemModel;
import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.container.DockerContainer;
import com.obvira.daemon.docker.container.io.DockerContainerIOOutputItem;

import java.util.List;
import java.util.stream.Collectors;

public class GetOutput extends Route<List<DockerContainerIoOutputItemModel>> {
  private final Docker docker = Docker.getInstance();

  public GetOutput(Request request, Response response) {
    super(request, response);
  }

  @Override
  public List<DockerContainerIoOutputItemModel> execute() throws Exception {
    DockerContainer container = this.docker.getContainers()
      .get(this.request.getInput().getParameters().get("container_id").getValue());

    // getTail yields null when no tail parameter was sent; what getOutput does with null is
    // decided by the IO object.
    List<DockerContainerIOOutputItem> items = container.getIo().getOutput(this.getTail());

    return items.stream()
      .map(DockerContainerIoOutputItemModel::new)
      .collect(Collectors.toList());
  }

  /**
   * Reads the optional tail parameter through IntegerRequestParameterTransformer, so tail=50 gives
   * the Integer 50. An absent parameter yields null rather than a default number, so the caller
   * can tell an omitted tail apart from any given value.
   */
  private Integer getTail() {
    if (this.request.getInput().getParameters().exists("tail")) {
      return this.request.getInput().getParameters()
        .get("tail")
        .getValue(new IntegerRequestParameterTransformer());
    }

    return null;
  }

  @Override
  public void before() throws Exception {
    String containerId = this.request.getInput().getParameters().get("container_id").getValue();
    DockerContainerHelpers.ensureExists(containerId);
  }

  @Override
  public String[] getRequiredParameters() {
    return new String[]{"container_id"};
  }
}
