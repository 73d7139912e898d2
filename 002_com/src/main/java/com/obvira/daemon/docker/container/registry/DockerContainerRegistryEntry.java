/*
 * Gson-mapped record of a container id and its creation timestamp, stored as one element of the
 * registry JSON array. fromContainer fills both fields from a live container.
 */
package com.obvira.daemon.docker.container.registry;

import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.docker.container.DockerContainer;
import com.google.gson.annotations.SerializedName;

public class DockerContainerRegistryEntry
{
    @SerializedName("id") private String id;
    @SerializedName("timestampCreated") private Long timestampCreated;

    public String getId()
    {
        return id;
    }

    /**
     * Builds a new Time from the stored timestamp on each call. An entry read from JSON that lacks
     * timestampCreated holds null here.
     */
    public Time getTimeCreated()
    {
        return Time.fromTimestamp(timestampCreated);
    }

    public static DockerContainerRegistryEntry fromContainer(DockerContainer container) throws Exception
    {
        DockerContainerRegistryEntry entry = new DockerContainerRegistryEntry();

        entry.id = container.getId();
        entry.timestampCreated = container.getTimeCreated().getTimestamp();

        return entry;
    }
}
