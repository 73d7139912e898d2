/*
 * Pulls an image into a Docker repository. The repository_id parameter arrives Base64-encoded and
 * is decoded by Base64RequestParameterTransformer before it is looked up in the shared Docker
 * instance. The optional tag parameter is passed to the repository's image pull, or null when it
 * is absent, and the route returns no body. The nested Result type copies an image's id, tags,
 * parent id and three size figures under fixed JSON names.
 */
package com.obvira.daemon.api.server.route.routes.docker.repository;

import com.obvira.daemon.api.server.request.input.parameter.transformer.Base64RequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.repository.DockerRepository;
import com.obvira.daemon.docker.repository.image.DockerRepositoryImage;
import com.google.gson.annotations.SerializedName;

public class PullImage extends Route<Void> {
  private final Docker docker = Docker.getInstance();

  public PullImage(Request request, Response response) {
    super(request, response);
  }

  @Override
  public Void execute() throws Exception {
    // Decoding happens before lookup, so the repositories are looked up by the plain id, not by
    // its Base64 form.
    String repositoryId = this.request.getInput().getParameters().get("repository_id")
      .getValue(new Base64RequestParameterTransformer());

    DockerRepository repository = this.docker.getRepositories().get(repositoryId);
    repository.getImages().pull(this.getTag());

    return null;
  }

  /**
   * Returns the tag exactly as sent, or null when the client omitted it, which leaves any default
   * choice to pull.
   */
  private String getTag() throws RequestParameterException {
    if (this.request.getInput().getParameters().exists("tag")) {
      return this.request.getInput().getParameters().get("tag").getValue();
    }

    return null;
  }

  @Override
  public String[] getRequiredParameters() {
    return new String[]{"repository_id"};
  }

  /**
   * The SerializedName annotations fix the JSON keys, so renaming a Java field does not change the
   * output. The sizes are boxed Longs and can be null.
   */
  protected static class Result {
    @SerializedName("id")
    private String id;

    @SerializedName("tags")
    private String[] tags;

    @SerializedName("parentId")
    private String parentId;

    @SerializedName("size")
    private Long size;

    @SerializedName("virtualSize")
    private Long virtualSize;

    @SerializedName("sharedSize")
    private Long sharedSize;

    public Result(DockerRepositoryImage image) {
      this.id = image.getId();
      this.tags = image.getTags();
      this.parentId = image.getParentId();
      this.size = image.getSize();
      this.virtualSize = image.getVirtualSize();
      this.sharedSize = image.getSharedSize();
    }
  }
}
