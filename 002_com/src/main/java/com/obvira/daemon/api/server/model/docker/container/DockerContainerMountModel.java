/*
 * Copies a container mount's fields one to one into a Gson model, where each value keeps the JSON
 * name given by its annotation.
 */
package com.obvira.daemon.api.server.model.docker.container;

import com.obvira.daemon.docker.container.mount.DockerContainerMount;
import com.google.gson.annotations.SerializedName;

public class DockerContainerMountModel {

    /**
     * Attributes
     */
    @SerializedName("name")
    private String name;

    @SerializedName("source")
    private String source;

    @SerializedName("destination")
    private String destination;

    @SerializedName("driver")
    private String driver;

    @SerializedName("mode")
    private String mode;

    /**
     * Boxed Boolean, so a mount without a read-write flag stays null and, under Gson's defaults,
     * is omitted rather than written as false.
     */
    @SerializedName("rw")
    private Boolean rw;

    @SerializedName("propagation")
    private String propagation;

    public DockerContainerMountModel(DockerContainerMount mount) {
        this.name = mount.getName();
        this.source = mount.getSource();
        this.destination = mount.getDestination();
        this.driver = mount.getDriver();
        this.mode = mount.getMode();
        this.rw = mount.getRw();
        this.propagation = mount.getPropagation();
    }
}
