package com.obvira.daemon.relay;

import com.obvira.daemon.Application;
import com.obvira.daemon.TestSupport;
import com.obvira.daemon.relay.server.RelayServer;
import com.obvira.daemon.relay.server.RelayServers;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledOnOs;
import org.junit.jupiter.api.condition.OS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The relay server started by the daemon's own classes behind the licence, with the API server and the panel
 * stand-in; a socket.io client subscribes to a channel and receives a broadcast and a child process's output.
 */
public class RelayServerTest
{
    private static RelayServer relayServer;
    private static Socket socket;
    private static final BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();

    @BeforeAll
    public static void start() throws Exception
    {
        TestSupport.startApiServer();

        // -relay-server-port wins over the config when the primary instance is made
        Application.args.relayServerPort = TestSupport.freePort();
        relayServer = RelayServers.getPrimaryInstance();
        if (!relayServer.hasStarted())
        {
            relayServer.start();
        }

        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        socket = IO.socket("http://127.0.0.1:" + relayServer.getPort(), options);
        CompletableFuture<Void> connected = new CompletableFuture<>();
        socket.on(Socket.EVENT_CONNECT, args -> connected.complete(null));
        socket.on("message", args -> messages.add((JSONObject) args[0]));
        socket.connect();
        connected.get(20, TimeUnit.SECONDS);
    }

    @AfterAll
    public static void stop() throws Exception
    {
        // The server is stopped first: it disconnects its clients itself.
        if (relayServer != null && relayServer.hasStarted())
        {
            relayServer.stop();
        }
        if (socket != null)
        {
            socket.close();
        }
        Application.args.relayServerPort = null;
    }

    @Test
    public void channelsAndBroadcasts() throws Exception
    {
        // addChannel acks a success payload, a second time an error payload
        JSONObject added = (JSONObject) emit("addChannel", new JSONObject().put("name", "demo"));
        assertFalse(added.getBoolean("isError"), added.toString());
        JSONObject again = (JSONObject) emit("addChannel", new JSONObject().put("name", "demo"));
        assertTrue(again.getBoolean("isError"), again.toString());
        assertTrue(again.getString("message").contains("Already added"));

        assertEquals(Boolean.TRUE, emit("channelExists", new JSONObject().put("name", "demo")));
        assertEquals(Boolean.FALSE, emit("channelExists", new JSONObject().put("name", "other")));
        JSONArray channels = (JSONArray) emit("getChannels", new JSONObject());
        assertTrue(channels.toString().contains("\"demo\""), channels.toString());

        // The routes list the server and its channel
        JsonArray instances = JsonParser.parseString(request("GET", "/relay/server/all", null).body()).getAsJsonArray();
        JsonObject instance = null;
        for (JsonElement element : instances)
        {
            if (element.getAsJsonObject().get("id").getAsString().equals(relayServer.getId().toString()))
            {
                instance = element.getAsJsonObject();
            }
        }
        assertNotNull(instance, instances.toString());
        assertEquals(relayServer.getPort(), instance.get("port").getAsInt());

        String base = "/relay/server/" + relayServer.getId();
        JsonObject demo = null;
        for (JsonElement element : JsonParser.parseString(request("GET", base + "/channel/all", null).body()).getAsJsonArray())
        {
            if (element.getAsJsonObject().get("name").getAsString().equals("demo"))
            {
                demo = element.getAsJsonObject();
            }
        }
        assertNotNull(demo);
        assertEquals(1, demo.get("clients").getAsJsonArray().size());

        // A broadcast posted through the route arrives as a "message" event
        HttpResponse<String> broadcast = request("POST", base + "/channel/demo/broadcast",
                TestSupport.params("type", "test", "message", "hello", "encodeMessage", "true"));
        assertEquals(2, broadcast.statusCode() / 100, broadcast.body());
        JSONObject message = awaitMessage("demo");
        assertEquals("demo", message.getString("channel"));
        assertEquals("test", message.getString("type"));
        assertFalse(message.getBoolean("isError"));
        assertEquals("hello", new String(Base64.getDecoder().decode(message.getString("message")), StandardCharsets.UTF_8));

        // An unknown instance answers 404 with a JSON body
        HttpResponse<String> unknown = request("GET", "/relay/server/unknown-id/channel/all", null);
        assertEquals(404, unknown.statusCode(), unknown.body());
        assertTrue(JsonParser.parseString(unknown.body()).isJsonObject());

        // removeChannels leaves the channel
        emit("removeChannels", new JSONObject().put("channels", new JSONArray().put("demo")));
        assertEquals(Boolean.FALSE, emit("channelExists", new JSONObject().put("name", "demo")));
    }

    @Test
    public void removeChannelsReportsAMissingChannelAfterAnother() throws Exception
    {
        emit("addChannel", new JSONObject().put("name", "first"));

        JSONObject answer = (JSONObject) emit("removeChannels", new JSONObject().put("channels", new JSONArray().put("first").put("missing")));
        assertTrue(answer.getBoolean("isError"), answer.toString());
    }

    @Test
    @EnabledOnOs(OS.LINUX)
    public void childProcessOutputIsRelayed() throws Exception
    {
        emit("addChannel", new JSONObject().put("name", "process-demo"));

        HttpResponse<String> created = request("POST", "/process/childprocess", TestSupport.params(
                "executable", "echo",
                "args", "relayed-output",
                "relayChannels", "process-demo"));
        assertEquals(2, created.statusCode() / 100, created.body());

        JSONObject output = awaitMessage("process-demo");
        assertEquals("childprocess.io.output", output.getString("type"));
        JsonObject item = JsonParser.parseString(new String(Base64.getDecoder().decode(output.getString("message")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("relayed-output", item.get("value").getAsString().trim());
        assertEquals("process", item.get("sourceName").getAsString());

        emit("removeChannels", new JSONObject().put("channels", new JSONArray().put("process-demo")));
    }

    /**
     * The next message relayed to the channel; messages of other channels are skipped.
     */
    private static JSONObject awaitMessage(String channel) throws Exception
    {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline)
        {
            JSONObject message = messages.poll(1, TimeUnit.SECONDS);
            if (message != null && channel.equals(message.optString("channel")))
            {
                return message;
            }
        }
        throw new AssertionError("no message arrived on channel " + channel);
    }

    private static Object emit(String event, JSONObject input) throws Exception
    {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        socket.emit(event, input, (Ack) args -> answer.complete(args.length > 0 ? args[0] : null));
        return answer.get(20, TimeUnit.SECONDS);
    }

    private static HttpResponse<String> request(String method, String path, java.util.Map<String, String> parameters) throws Exception
    {
        return TestSupport.request(method, path, parameters);
    }
}
