/*
 * Returns one Docker image, named by the required image_id parameter, as a DockerImageModel.
 * before checks through DockerImageHelpers that the id exists. execute then reads the same
 * parameter again, fetches the image from the shared Docker instance and wraps it.
 */
package com.obvira.daemon.api.server.route.routes.docker.image;

import com.obvira.daemon.api.server.helpers.docker.image.DockerImageHelpers;
import com.obvira.daemon.api.server.model.docker.image.DockerImageModel;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.image.DockerImage;

public class GetImage extends Route<DockerImageModel> {
  private final Docker docker = Docker.getInstance();

  public GetImage(Request request, Response response) {
    super(request, response);
  }

  @Override
  public DockerImageModel execute() throws Exception {
    String imageId = this.request.getInput().getParameters().get("image_id").getValue();
    // The image is wrapped without a null check, so execute relies on the existence check made in
    // before.
    DockerImage image = this.docker.getImages().get(imageId);

    return new DockerImageModel(image);
  }

  @Override
  public void before() throws Exception {
    String imageId = this.request.getInput().getParameters().get("image_id").getValue();
    DockerImageHelpers.ensureExists(imageId);
  }

  @Override
  public String[] getRequiredParameters() {
    return new String[]{"image_id"};
  }
}
