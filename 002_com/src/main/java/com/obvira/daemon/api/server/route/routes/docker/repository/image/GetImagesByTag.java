/*
 * Lists the images of one Docker repository that match a tag. The repository_name parameter is
 * Base64-decoded and looked up in the shared Docker instance, while image_tag is read as sent. The
 * repository's images are then filtered through getByTag, and each match becomes a
 * DockerRepositoryImageModel in the order getByTag returns.
 */
package com.obvira.daemon.api.server.route.routes.docker.repository.image;

import com.obvira.daemon.api.server.model.docker.repository.image.DockerRepositoryImageModel;
import com.obvira.daemon.api.server.request.input.parameter.transformer.Base64RequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.repository.DockerRepository;
import com.obvira.daemon.docker.repository.image.DockerRepositoryImage;

import java.util.List;
import java.util.stream.Collectors;

public class GetImagesByTag extends Route<List<DockerRepositoryImageModel>> {
  private final Docker docker = Docker.getInstance();

  public GetImagesByTag(Request request, Response response) {
    super(request, response);
  }

  @Override
  public List<DockerRepositoryImageModel> execute() throws Exception {
    List<DockerRepositoryImage> images = this.getImages();

    return images.stream()
      .map(DockerRepositoryImageModel::new)
      .collect(Collectors.toList());
  }

  /**
   * The client sends the repository name Base64-encoded, and the decoded text is the key passed to
   * getRepositories().get.
   */
  private DockerRepository getRepository() {
    String repositoryId = this.request.getInput().getParameters().get("repository_name")
      .getValue(new Base64RequestParameterTransformer());

    return this.docker.getRepositories().get(repositoryId);
  }

  /**
   * Resolves the repository first and the tag second; a bad tag parameter surfaces as
   * RequestParameterException.
   */
  private List<DockerRepositoryImage> getImages() throws RequestParameterException {
    DockerRepository repository = this.getRepository();
    String tag = this.getImageTag();

    return repository.getImages().getByTag(tag);
  }

  /**
   * Returns null when image_tag is absent. Because image_tag is also listed as required, this
   * branch only matters when that requirement is not enforced before execute.
   */
  private String getImageTag() throws RequestParameterException {
    return this.request.getInput().getParameters().exists("image_tag") ?
      this.request.getInput().getParameters().get("image_tag").getValue() : null;
  }

  @Override
  public String[] getRequiredParameters() {
    return new String[]{"repository_name", "image_tag"};
  }
}
