/*
 * Part of the Docker Engine stand-in (see DockerEngineStandIn): the engine's in-memory state, i.e.
 * the pulled images, the containers and the event log, and the answers built from it.
 */
package stubs.docker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import stubs.docker.DockerEngineStandIn.EngineException;
import stubs.docker.DockerEngineStandIn.HttpExchange;

public class EngineState
{
    private static final Pattern NAME = Pattern.compile(
        "^(?:[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9-]+)*(?::[0-9]+)?/)?[a-z0-9]+(?:(?:\\.|_|__|-+)[a-z0-9]+)*(?:/[a-z0-9]+(?:(?:\\.|_|__|-+)[a-z0-9]+)*)*$");
    private static final Pattern TAG = Pattern.compile("^[\\w][\\w.-]{0,127}$");
    private static final Pattern CONTAINER_NAME = Pattern.compile("^/?[a-zA-Z0-9][a-zA-Z0-9_.-]*$");

    private final Map<String, Image> images = new LinkedHashMap<>();
    private final Map<String, StandInContainer> containers = new LinkedHashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean shutdown;

    /**
     * A pulled image: only its name, tag and made-up layers, no content.
     */
    static class Image
    {
        String id;
        String name;
        String tag;
        String digest;
        List<String> layers = new ArrayList<>();
        List<Long> layerSizes = new ArrayList<>();
        long size;
        long created;

        String getReference()
        {
            return this.name + ":" + this.tag;
        }
    }

    // region: Containers

    public synchronized List<Map<String, Object>> listContainers(boolean all)
    {
        List<Map<String, Object>> list = new ArrayList<>();

        for (StandInContainer container : this.containers.values())
        {
            if (all || container.isRunning())
            {
                list.add(container.summary());
            }
        }

        return list;
    }

    public String createContainer(String name, JsonObject config)
    {
        String imageReference = config.has("Image") && !config.get("Image").isJsonNull() ? config.get("Image").getAsString() : null;

        if (imageReference == null || imageReference.isEmpty())
        {
            throw new EngineException(400, "Config cannot be empty in order to create a container");
        }

        if (name != null && !name.isEmpty() && !CONTAINER_NAME.matcher(name).matches())
        {
            throw new EngineException(400, "Invalid container name (" + name + "), only [a-zA-Z0-9][a-zA-Z0-9_.-] are allowed");
        }

        synchronized (this)
        {
            Image image = this.findImage(imageReference);

            if (image == null)
            {
                throw new EngineException(404, "No such image: " + normalize(imageReference));
            }

            String id = this.randomId();
            String containerName = name == null || name.isEmpty() ? "standin_" + id.substring(0, 12) : name.replaceFirst("^/", "");

            for (StandInContainer other : this.containers.values())
            {
                if (other.getName().equals(containerName))
                {
                    throw new EngineException(409, "Conflict. The container name \"/" + containerName + "\" is already in use by container \"" + other.getId() + "\". You have to remove (or rename) that container to be able to reuse that name.");
                }
            }

            JsonObject hostConfig = config.has("HostConfig") && config.get("HostConfig").isJsonObject() ? config.getAsJsonObject("HostConfig") : new JsonObject();
            StandInContainer container = new StandInContainer(this, id, containerName, imageReference, image, config, hostConfig);
            this.containers.put(id, container);
            this.recordEvent("container", "create", id, container.eventAttributes());

            return id;
        }
    }

    /**
     * Finds a container by full id, name or unique id prefix, as the engine does.
     */
    public synchronized StandInContainer getContainer(String idOrName)
    {
        StandInContainer container = this.containers.get(idOrName);

        if (container != null)
        {
            return container;
        }

        String name = idOrName.replaceFirst("^/", "");
        StandInContainer prefixMatch = null;
        int prefixMatches = 0;

        for (StandInContainer candidate : this.containers.values())
        {
            if (candidate.getName().equals(name))
            {
                return candidate;
            }

            if (candidate.getId().startsWith(idOrName))
            {
                prefixMatch = candidate;
                prefixMatches++;
            }
        }

        if (prefixMatches == 1)
        {
            return prefixMatch;
        }

        throw new EngineException(404, "No such container: " + idOrName);
    }

    public void removeContainer(StandInContainer container, boolean force) throws Exception
    {
        if (container.isRunning())
        {
            if (!force)
            {
                throw new EngineException(409, "You cannot remove a running container " + container.getId() + ". Stop the container before attempting removal or force remove");
            }

            container.kill("SIGKILL");
        }

        synchronized (this)
        {
            this.containers.remove(container.getId());
            this.recordEvent("container", "destroy", container.getId(), container.eventAttributes());
        }

        container.deleteScratchDirectory();
    }

    // endregion

    // region: Images

    public synchronized List<Map<String, Object>> listImages()
    {
        List<Map<String, Object>> list = new ArrayList<>();

        for (Image image : this.images.values())
        {
            Map<String, Object> summary = new LinkedHashMap<>();
            summary.put("Id", image.id);
            summary.put("ParentId", "");
            summary.put("RepoTags", List.of(image.getReference()));
            summary.put("RepoDigests", List.of(image.name + "@" + image.digest));
            summary.put("Created", image.created);
            summary.put("Size", image.size);
            summary.put("VirtualSize", image.size);
            summary.put("SharedSize", -1);
            summary.put("Labels", null);
            summary.put("Containers", this.countContainersOf(image));
            list.add(summary);
        }

        return list;
    }

    /**
     * Pulls name:tag: a bad reference is refused (400); otherwise the image is recorded and the
     * progress stream of its layers is sent.
     */
    public void pullImage(String fromImage, String tag, HttpExchange exchange) throws IOException
    {
        if (fromImage == null || fromImage.isEmpty())
        {
            throw new EngineException(400, "invalid reference format");
        }

        String name = fromImage;
        int lastColon = fromImage.lastIndexOf(':');

        if (lastColon > fromImage.lastIndexOf('/'))
        {
            name = fromImage.substring(0, lastColon);

            if (tag == null || tag.isEmpty())
            {
                tag = fromImage.substring(lastColon + 1);
            }
        }

        if (tag == null || tag.isEmpty())
        {
            tag = "latest";
        }

        if (!NAME.matcher(name).matches())
        {
            throw new EngineException(400, "invalid reference format: repository name must be lowercase");
        }

        if (!TAG.matcher(tag).matches())
        {
            throw new EngineException(400, "invalid reference format");
        }

        Image image;
        boolean isNew;

        synchronized (this)
        {
            image = this.findImage(name + ":" + tag);
            isNew = image == null;

            if (isNew)
            {
                image = this.createImage(name, tag);
            }
        }

        exchange.startChunked(200, "application/json");
        exchange.writeJsonChunk(progress(tag, "Pulling from " + name, null));

        if (isNew)
        {
            for (String layer : image.layers)
            {
                exchange.writeJsonChunk(progress(layer, "Pulling fs layer", null));
            }

            for (int i = 0; i < image.layers.size(); i++)
            {
                String layer = image.layers.get(i);
                long total = image.layerSizes.get(i);

                for (long current = total / 2; current <= total; current += total / 2)
                {
                    Map<String, Object> detail = new LinkedHashMap<>();
                    detail.put("current", current);
                    detail.put("total", total);
                    exchange.writeJsonChunk(progress(layer, "Downloading", detail));
                }

                exchange.writeJsonChunk(progress(layer, "Verifying Checksum", null));
                exchange.writeJsonChunk(progress(layer, "Download complete", null));
                exchange.writeJsonChunk(progress(layer, "Pull complete", null));
            }

            synchronized (this)
            {
                this.images.put(image.id, image);
                this.recordEvent("image", "pull", image.getReference(), Map.of("name", image.name));
            }

            exchange.writeJsonChunk(progress(null, "Digest: " + image.digest, null));
            exchange.writeJsonChunk(progress(null, "Status: Downloaded newer image for " + image.getReference(), null));
        }
        else
        {
            exchange.writeJsonChunk(progress(null, "Digest: " + image.digest, null));
            exchange.writeJsonChunk(progress(null, "Status: Image is up to date for " + image.getReference(), null));
        }

        exchange.endChunks();
    }

    synchronized Image findImage(String reference)
    {
        if (this.images.containsKey(reference))
        {
            return this.images.get(reference);
        }

        String normalized = normalize(reference);

        for (Image image : this.images.values())
        {
            if (image.getReference().equals(normalized))
            {
                return image;
            }
        }

        for (Image image : this.images.values())
        {
            if (image.id.equals(reference) || image.id.startsWith("sha256:" + reference))
            {
                return image;
            }
        }

        return null;
    }

    private Image createImage(String name, String tag)
    {
        Image image = new Image();
        byte[] hash = sha256(name + ":" + tag);
        String hex = toHex(hash);

        image.name = name;
        image.tag = tag;
        image.id = "sha256:" + hex;
        image.digest = "sha256:" + toHex(sha256(hex));
        image.created = Instant.now().getEpochSecond();

        int layerCount = 1 + (hash[0] & 0x03);

        for (int i = 0; i < layerCount; i++)
        {
            long layerSize = 1_000_000L + ((hash[i + 1] & 0xff) << 14);
            image.layers.add(toHex(sha256(hex + i)).substring(0, 12));
            image.layerSizes.add(layerSize);
            image.size += layerSize;
        }

        return image;
    }

    private int countContainersOf(Image image)
    {
        int count = 0;

        for (StandInContainer container : this.containers.values())
        {
            if (container.getImageId().equals(image.id))
            {
                count++;
            }
        }

        return count;
    }

    private static Map<String, Object> progress(String id, String status, Map<String, Object> detail)
    {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("status", status);

        if (detail != null || id != null)
        {
            item.put("progressDetail", detail != null ? detail : new HashMap<>());
        }

        if (id != null)
        {
            item.put("id", id);
        }

        return item;
    }

    private static String normalize(String reference)
    {
        int lastColon = reference.lastIndexOf(':');
        return lastColon > reference.lastIndexOf('/') ? reference : reference + ":latest";
    }

    // endregion

    // region: Events

    /**
     * Appends an event to the log and wakes the event streams.
     */
    public synchronized void recordEvent(String type, String action, String id, Map<String, String> attributes)
    {
        Instant now = Instant.now();
        Map<String, Object> actor = new LinkedHashMap<>();
        actor.put("ID", id);
        actor.put("Attributes", attributes);

        Map<String, Object> event = new LinkedHashMap<>();
        event.put("status", action);
        event.put("id", id);

        if (attributes.containsKey("image"))
        {
            event.put("from", attributes.get("image"));
        }

        event.put("Type", type);
        event.put("Action", action);
        event.put("Actor", actor);
        event.put("scope", "local");
        event.put("time", now.getEpochSecond());
        event.put("timeNano", now.getEpochSecond() * 1_000_000_000L + now.getNano());

        this.events.add(event);
        this.notifyAll();
    }

    /**
     * Streams the events since the given time (or only new ones without it) that pass the filters,
     * until the until time, the client leaves or the engine stops.
     */
    public void streamEvents(String since, String until, String filters, HttpExchange exchange) throws Exception
    {
        long sinceNanos = since != null ? toNanos(since) : -1;
        long untilNanos = until != null ? toNanos(until) : Long.MAX_VALUE;
        JsonObject filter = filters != null && !filters.isEmpty() ? JsonParser.parseString(filters).getAsJsonObject() : new JsonObject();
        int index;

        synchronized (this)
        {
            index = sinceNanos < 0 ? this.events.size() : 0;
        }

        exchange.closeAfterResponse();
        exchange.startChunked(200, "application/json");

        while (!this.shutdown)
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
                long time = (Long) event.get("timeNano");

                if (time >= sinceNanos && time <= untilNanos && matches(event, filter))
                {
                    exchange.writeJsonChunk(event);
                }
            }

            if (System.currentTimeMillis() * 1_000_000L > untilNanos || exchange.isClientGone())
            {
                break;
            }
        }

        exchange.endChunks();
    }

    private boolean matches(Map<String, Object> event, JsonObject filter)
    {
        for (Map.Entry<String, JsonElement> entry : filter.entrySet())
        {
            List<String> accepted = new ArrayList<>();

            if (entry.getValue().isJsonArray())
            {
                for (JsonElement value : entry.getValue().getAsJsonArray())
                {
                    accepted.add(value.getAsString());
                }
            }
            else if (entry.getValue().isJsonObject())
            {
                accepted.addAll(entry.getValue().getAsJsonObject().keySet());
            }

            if (accepted.isEmpty())
            {
                continue;
            }

            Map<?, ?> actor = (Map<?, ?>) event.get("Actor");
            Map<?, ?> attributes = (Map<?, ?>) actor.get("Attributes");
            boolean matched = false;

            for (String value : accepted)
            {
                switch (entry.getKey())
                {
                    case "container":
                        matched |= event.get("Type").equals("container") && (((String) actor.get("ID")).startsWith(value) || value.equals(attributes.get("name")));
                        break;
                    case "image":
                        matched |= value.equals(attributes.get("image")) || value.equals(actor.get("ID"));
                        break;
                    case "type":
                        matched |= value.equals(event.get("Type"));
                        break;
                    case "event":
                        matched |= value.equals(event.get("Action"));
                        break;
                    default:
                        matched = true;
                }
            }

            if (!matched)
            {
                return false;
            }
        }

        return true;
    }

    private static long toNanos(String time)
    {
        if (time.contains("T"))
        {
            Instant instant = Instant.parse(time);
            return instant.getEpochSecond() * 1_000_000_000L + instant.getNano();
        }

        String[] parts = time.split("\\.");
        long nanos = Long.parseLong(parts[0]) * 1_000_000_000L;

        if (parts.length > 1)
        {
            nanos += Long.parseLong((parts[1] + "000000000").substring(0, 9));
        }

        return nanos;
    }

    // endregion

    /**
     * Kills every container's process, deletes their scratch directories (the state lives only in
     * memory) and ends the event streams.
     */
    public void shutdown()
    {
        this.shutdown = true;
        List<StandInContainer> all;

        synchronized (this)
        {
            all = new ArrayList<>(this.containers.values());
            this.notifyAll();
        }

        for (StandInContainer container : all)
        {
            container.destroyProcess();
            container.deleteScratchDirectory();
        }
    }

    boolean isShutdown()
    {
        return this.shutdown;
    }

    synchronized String randomId()
    {
        byte[] bytes = new byte[32];
        this.random.nextBytes(bytes);
        return toHex(bytes);
    }

    static List<String> toStringList(JsonElement element)
    {
        List<String> list = new ArrayList<>();

        if (element != null && element.isJsonArray())
        {
            JsonArray array = element.getAsJsonArray();

            for (JsonElement item : array)
            {
                list.add(item.getAsString());
            }
        }

        return list;
    }

    private static byte[] sha256(String value)
    {
        try
        {
            return MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes)
    {
        StringBuilder hex = new StringBuilder();

        for (byte b : bytes)
        {
            hex.append(String.format("%02x", b));
        }

        return hex.toString();
    }
}
