/*
 * Part of the Docker Engine stand-in (see DockerEngineStandIn): the engine's in-memory state, i.e.
 * the pulled images, the containers and the event log, and the answers built from it.
 */
package stubs.docker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import stubs.docker.DockerEngineStandIn.EngineException;
import stubs.docker.DockerEngineStandIn.HttpExchange;

public class EngineState
{
    private static final Pattern NAME = Pattern.compile("^[a-z0-9]+(?:[._/:-]+[a-z0-9]+)*$");
    private static final Pattern TAG = Pattern.compile("^\\w[\\w.-]*$");
    private static final Pattern CONTAINER_NAME = Pattern.compile("^/?[a-zA-Z0-9][a-zA-Z0-9_.-]*$");

    // Image ids by name:tag.
    private final Map<String, String> images = new LinkedHashMap<>();
    private final Map<String, StandInContainer> containers = new LinkedHashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();

    // region: Containers

    public synchronized List<Map<String, Object>> listContainers(boolean all)
    {
        return this.containers.values().stream().filter(container -> all || container.isRunning()).map(StandInContainer::summary).collect(Collectors.toList());
    }

    public synchronized String createContainer(String name, JsonObject config)
    {
        String image = config.has("Image") ? config.get("Image").getAsString() : "";

        if (name != null && !CONTAINER_NAME.matcher(name).matches())
        {
            throw new EngineException(400, "Invalid container name (" + name + "), only [a-zA-Z0-9][a-zA-Z0-9_.-] are allowed");
        }

        String imageId = this.images.get(image.lastIndexOf(':') > image.lastIndexOf('/') ? image : image + ":latest");

        if (imageId == null)
        {
            throw new EngineException(404, "No such image: " + image);
        }

        String id = randomId();
        String containerName = name == null ? "standin_" + id.substring(0, 12) : name.replaceFirst("^/", "");
        JsonObject hostConfig = config.has("HostConfig") ? config.getAsJsonObject("HostConfig") : new JsonObject();
        this.containers.put(id, new StandInContainer(this, id, containerName, image, imageId, config, hostConfig));

        return id;
    }

    public synchronized StandInContainer getContainer(String id)
    {
        StandInContainer container = this.containers.get(id);

        if (container == null)
        {
            throw new EngineException(404, "No such container: " + id);
        }

        return container;
    }

    public synchronized void removeContainer(StandInContainer container)
    {
        if (container.isRunning())
        {
            throw new EngineException(409, "You cannot remove a running container " + container.getId() + ". Stop the container before attempting removal or force remove");
        }

        this.containers.remove(container.getId());
    }

    // endregion

    // region: Images

    public synchronized List<Map<String, Object>> listImages()
    {
        return this.images.entrySet().stream()
            .map(image -> Map.of("Id", image.getValue(), "ParentId", "", "RepoTags", List.of(image.getKey()), "Size", 0, "VirtualSize", 0, "SharedSize", -1))
            .collect(Collectors.toList());
    }

    /**
     * Records name:tag (a bad reference is refused with 400) and returns the status of the pull's
     * last progress message, which docker-java reads to see that the pull succeeded.
     */
    public synchronized String pullImage(String name, String tag)
    {
        if (name == null || !NAME.matcher(name).matches() || (tag != null && !TAG.matcher(tag).matches()))
        {
            throw new EngineException(400, "invalid reference format");
        }

        String reference = name + ":" + (tag != null ? tag : "latest");

        if (this.images.putIfAbsent(reference, "sha256:" + randomId()) != null)
        {
            return "Status: Image is up to date for " + reference;
        }

        return "Status: Downloaded newer image for " + reference;
    }

    // endregion

    // region: Events

    /**
     * Appends a container event to the log and wakes the event streams.
     */
    public synchronized void recordEvent(String action, String id)
    {
        this.events.add(Map.of("Type", "container", "Action", action, "id", id, "time", Instant.now().getEpochSecond()));
        this.notifyAll();
    }

    /**
     * Streams the events of the container the filter names since the given time (in seconds),
     * until the client leaves or the engine stops.
     */
    public void streamEvents(String since, String filters, HttpExchange exchange) throws Exception
    {
        String container = JsonParser.parseString(filters).getAsJsonObject().getAsJsonArray("container").get(0).getAsString();
        int index = 0;

        exchange.startStream("application/json");

        while (true)
        {
            List<Map<String, Object>> batch;

            synchronized (this)
            {
                if (index >= this.events.size())
                {
                    this.wait(1000);
                }

                batch = new ArrayList<>(this.events.subList(index, this.events.size()));
                index = this.events.size();
            }

            for (Map<String, Object> event : batch)
            {
                if (event.get("id").equals(container) && (Long) event.get("time") >= Long.parseLong(since))
                {
                    exchange.write((DockerEngineStandIn.gson.toJson(event) + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }

            if (exchange.isClientGone())
            {
                return;
            }
        }
    }

    // endregion

    /**
     * Kills every container's process (the state lives only in memory).
     */
    public synchronized void shutdown()
    {
        for (StandInContainer container : this.containers.values())
        {
            container.destroyProcess();
        }
    }

    private static String randomId()
    {
        return (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "");
    }
}
