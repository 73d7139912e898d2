/*
 * Lists every image held by the shared Docker instance, wrapping each one in a DockerImageModel
 * for the response. The route needs no parameters and runs no existence check.
 */
package com.obvira.daemon.api.server.route.routes.docker.image;

import com.obvira.daemon.api.server.model.docker.image.DockerImageModel;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;

import java.util.List;
import java.util.stream.Collectors;

public class GetAllImages extends Route<List<DockerImageModel>> {
  private final Docker docker = Docker.getInstance();

  public GetAllImages(Request request, Response response) {
    super(request, response);
  }

  @Override
  public List<DockerImageModel> execute() throws Exception {
    // An empty image collection gives an empty list, not null.
    return this.docker.getImages().getAll()
      .stream()
      .map(DockerImageModel::new)
      .collect(Collectors.toList());
  }
}
