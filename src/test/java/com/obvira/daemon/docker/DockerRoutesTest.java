package com.obvira.daemon.docker;

import com.obvira.daemon.TestSupport;
import com.obvira.daemon.docker.container.io.DockerContainerIOOutputItem;
import com.obvira.daemon.docker.container.io.listener.AbstractDockerContainerIOListener;
import com.obvira.daemon.initialization.implementation.DockerContainersInitializer;
import com.obvira.daemon.initialization.implementation.services.ChildProcessGlobalCrashManagerServiceInitializer;
import com.obvira.daemon.process.crash.GlobalCrashManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.docker.DockerEngineStandIn;

import static com.obvira.daemon.TestSupport.params;
import static com.obvira.daemon.TestSupport.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The docker routes through the daemon's own API server against the Docker Engine
 * stand-in: a container's life cycle in order, an unknown container id, and the status with the
 * stand-in down. docker-java reads the stand-in's address from the DOCKER_HOST property.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DockerRoutesTest
{
    private static final String REPOSITORY = Base64.getEncoder().encodeToString("alpine".getBytes(StandardCharsets.UTF_8));

    private static DockerEngineStandIn engine;
    private static String containerId;

    @BeforeAll
    static void start() throws Exception
    {
        engine = new DockerEngineStandIn();
        engine.start(0);
        System.setProperty("DOCKER_HOST", "tcp://127.0.0.1:" + engine.getPort());
        TestSupport.startApiServer();
    }

    @AfterAll
    static void stop()
    {
        engine.stop();
    }

    private static JsonElement ok(HttpResponse<String> response)
    {
        assertEquals(200, response.statusCode(), response.body());
        return JsonParser.parseString(response.body());
    }

    /**
     * A route that returns nothing answers 204.
     */
    private static void done(HttpResponse<String> response)
    {
        assertEquals(204, response.statusCode(), response.body());
    }

    private static boolean isRunning() throws Exception
    {
        return ok(request("GET", "/docker/container/" + containerId + "/state", null)).getAsJsonObject().get("isRunning").getAsBoolean();
    }

    private static boolean isAttached() throws Exception
    {
        return ok(request("GET", "/docker/container/" + containerId, null)).getAsJsonObject().getAsJsonObject("io").get("isAttached").getAsBoolean();
    }

    @Test
    @Order(1)
    void statusAndImagePull() throws Exception
    {
        assertTrue(ok(request("GET", "/docker/status", null)).getAsJsonObject().get("isRunning").getAsBoolean());

        done(request("POST", "/docker/repository/" + REPOSITORY + "/image/latest/pull", null));

        JsonArray images = ok(request("GET", "/docker/image/all", null)).getAsJsonArray();
        assertEquals(1, images.size());
        JsonObject image = images.get(0).getAsJsonObject();
        assertEquals("alpine:latest", image.getAsJsonArray("tags").get(0).getAsString());

        String imageId = image.get("id").getAsString();
        assertEquals(imageId, ok(request("GET", "/docker/image/" + imageId, null)).getAsJsonObject().get("id").getAsString());
        assertEquals(1, ok(request("GET", "/docker/repository/" + REPOSITORY + "/image/tag/latest", null)).getAsJsonArray().size());
    }

    @Test
    @Order(2)
    void createAndStart() throws Exception
    {
        containerId = ok(request("POST", "/docker/container", params("imageName", "alpine", "name", "demo", "command", "sh", "memory", "67108864"))).getAsString();

        assertTrue(ok(request("GET", "/docker/container/" + containerId + "/exists", null)).getAsBoolean());
        assertFalse(isRunning());
        // The builder records every container it creates, so its IO is attached again at start.
        assertTrue(Files.readString(new File(TestSupport.getRootDirectory(), "docker-container-registry.json").toPath()).contains(containerId));

        done(request("PUT", "/docker/container/" + containerId + "/start", null));
        assertTrue(isRunning());

        JsonObject container = ok(request("GET", "/docker/container/" + containerId, null)).getAsJsonObject();
        assertEquals("/demo", container.getAsJsonArray("names").get(0).getAsString());
        assertEquals("DEFAULT", container.getAsJsonObject("hostConfig").get("networkMode").getAsString());
        assertTrue(container.has("timestampStarted"));
        assertEquals(1, ok(request("GET", "/docker/container/running", null)).getAsJsonArray().size());
    }

    @Test
    @Order(3)
    void attachInputAndOutput() throws Exception
    {
        done(request("PUT", "/docker/container/" + containerId + "/io/attach", null));
        assertTrue(isAttached());

        // IO listeners are fed from the output while the IO is attached.
        List<String> heard = new CopyOnWriteArrayList<>();
        Docker.getInstance().getContainers().get(containerId).getIo().addListener(new AbstractDockerContainerIOListener()
        {
            @Override
            public void onOutput(DockerContainerIOOutputItem item)
            {
                heard.add(item.getValue());
            }
        });

        done(request("POST", "/docker/container/" + containerId + "/io/input", params("input", "echo hello from the container")));

        boolean seen = false;
        for (int i = 0; i < 50 && !seen; i++)
        {
            Thread.sleep(200);
            for (JsonElement item : ok(request("GET", "/docker/container/" + containerId + "/io/output", params("tail", "10"))).getAsJsonArray())
            {
                seen |= item.getAsJsonObject().get("value").getAsString().equals("hello from the container\n");
            }
        }
        assertTrue(seen, "the echoed line is in the output");
        assertTrue(heard.contains("hello from the container\n"), heard.toString());
    }

    @Test
    @Order(4)
    void statistics() throws Exception
    {
        JsonObject statistics = ok(request("GET", "/docker/container/" + containerId + "/statistics", null)).getAsJsonObject();

        assertTrue(statistics.getAsJsonObject("memory").get("usage").getAsLong() > 0);
        assertEquals(67108864L, statistics.getAsJsonObject("memory").get("limit").getAsLong());
        assertTrue(statistics.has("cpu"));
    }

    @Test
    @Order(5)
    void stopKillAndRemove() throws Exception
    {
        done(request("PUT", "/docker/container/" + containerId + "/stop", null));
        assertFalse(isRunning());

        done(request("PUT", "/docker/container/" + containerId + "/start", null));
        assertTrue(isRunning());
        assertFalse(isAttached());

        // At the daemon's start the IO of every registered container is attached again.
        new DockerContainersInitializer().initialize();
        assertTrue(isAttached());

        done(request("PUT", "/docker/container/" + containerId + "/kill", null));
        assertFalse(isRunning());

        done(request("DELETE", "/docker/container/" + containerId, null));
        assertFalse(ok(request("GET", "/docker/container/" + containerId + "/exists", null)).getAsBoolean());
        assertFalse(Files.readString(new File(TestSupport.getRootDirectory(), "docker-container-registry.json").toPath()).contains(containerId));
    }

    @Test
    @Order(6)
    void startWithRelayChannels() throws Exception
    {
        containerId = ok(request("POST", "/docker/container", params("imageName", "alpine:latest", "command", "cat"))).getAsString();

        // The relay listener and the IO are attached before the start, so no output is missed.
        done(request("PUT", "/docker/container/" + containerId + "/start", params("relayChannels", "docker-demo")));
        JsonObject container = ok(request("GET", "/docker/container/" + containerId, null)).getAsJsonObject();
        assertEquals("docker-demo", container.getAsJsonArray("relayChannels").get(0).getAsString());
        assertTrue(isAttached());

        done(request("POST", "/docker/container/" + containerId + "/io/input", params("input", "relayed line")));
        boolean seen = false;
        for (int i = 0; i < 50 && !seen; i++)
        {
            Thread.sleep(200);
            seen = ok(request("GET", "/docker/container/" + containerId + "/io/output", null)).toString().contains("relayed line");
        }
        assertTrue(seen);

        done(request("PUT", "/docker/container/" + containerId + "/kill", null));
        done(request("DELETE", "/docker/container/" + containerId, null));
    }

    @Test
    @Order(7)
    void unexpectedExitIsReportedAsCrash() throws Exception
    {
        // The start runs the crash report worker from ServicesInitializer; the test starts it the same way.
        boolean workerRunning;
        try
        {
            workerRunning = GlobalCrashManager.workerIsRunning();
        }
        catch (NullPointerException notStarted)
        {
            workerRunning = false;
        }
        if (!workerRunning)
        {
            new ChildProcessGlobalCrashManagerServiceInitializer().initialize();
        }

        containerId = ok(request("POST", "/docker/container", params("imageName", "alpine", "command", "sh,-c,exit 3"))).getAsString();
        done(request("PUT", "/docker/container/" + containerId + "/start", null));

        boolean reported = false;
        for (int i = 0; i < 100 && !reported; i++)
        {
            Thread.sleep(200);
            synchronized (TestSupport.getPanel())
            {
                reported = TestSupport.getPanel().array("dockerCrashReports").toString().contains(containerId);
            }
        }
        assertTrue(reported, "the panel received the crash report");

        done(request("DELETE", "/docker/container/" + containerId, null));
    }

    @Test
    @Order(8)
    void unknownContainer() throws Exception
    {
        HttpResponse<String> response = request("PUT", "/docker/container/no-such-container/start", null);

        assertEquals(404, response.statusCode(), response.body());
        assertEquals("Docker container not found", JsonParser.parseString(response.body()).getAsJsonObject().get("message").getAsString());
    }

    @Test
    @Order(9)
    void statusWithEngineDown() throws Exception
    {
        engine.stop();

        assertFalse(ok(request("GET", "/docker/status", null)).getAsJsonObject().get("isRunning").getAsBoolean());

        HttpResponse<String> response = request("GET", "/docker/container/all", null);
        assertEquals(400, response.statusCode(), response.body());
        assertEquals("Docker not running", JsonParser.parseString(response.body()).getAsJsonObject().get("message").getAsString());
    }
}
