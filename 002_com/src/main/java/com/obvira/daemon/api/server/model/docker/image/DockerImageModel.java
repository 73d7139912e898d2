/*
 * Takes a snapshot of a Docker image for the API: id, tags, parent id and three size figures. Each
 * value is read once in the constructor, and the annotations fix the JSON keys.
 */
package com.obvira.daemon.api.server.model.docker.image;

import com.obvira.daemon.docker.image.DockerImage;
import com.google.gson.annotations.SerializedName;

public class DockerImageModel {

    @SerializedName("id")
    private String id;

    @SerializedName("tags")
    private String[] tags;

    @SerializedName("parentId")
    private String parentId;

    /**
     * The sizes are boxed Long fields, so a null from the image stays null. Gson by default leaves
     * such a key out instead of writing zero.
     */
    @SerializedName("size")
    private Long size;

    @SerializedName("virtualSize")
    private Long virtualSize;

    @SerializedName("sharedSize")
    private Long sharedSize;

    public DockerImageModel(final DockerImage image) {
        this.id = image.getId();
        this.tags = image.getTags();
        this.parentId = image.getParentId();
        this.size = image.getSize();
        this.virtualSize = image.getVirtualSize();
        this.sharedSize = image.getSharedSize();
    }
}
