package com.obvira.daemon;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.api.server.ApiServers;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.commons.io.FileUtils;

import stubs.panel.PanelStandIn;

/**
 * Shared test set-up, made once per test JVM (the daemon keeps its root directory, config and
 * token checks in process-wide state): a temporary root directory holding an installed
 * daemon.properties, the panel stand-in on a free port of 127.0.0.1 (answering the token
 * {@link #TOKEN}), and the daemon's own API server on another free port, started by the test
 * itself behind the licence check as the start would after it.
 */
public final class TestSupport
{
    /**
     * The token the panel stand-in accepts, both for requests to the daemon and for the daemon's
     * own requests to the panel.
     */
    public static final String TOKEN = "test-daemon-token";

    private static final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private static File rootDirectory;
    private static PanelStandIn panel;
    private static ApiServer apiServer;

    private TestSupport()
    {
    }

    /**
     * Makes the root directory and daemon.properties and starts the panel stand-in; repeated
     * calls return at once.
     */
    public static synchronized void init() throws Exception
    {
        if (rootDirectory != null)
        {
            return;
        }

        File directory = Files.createTempDirectory("daemon-test").toFile();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtils.deleteQuietly(directory)));

        JsonObject state = new JsonObject();
        JsonArray tokens = new JsonArray();
        tokens.add(TOKEN);
        state.add("tokens", tokens);
        panel = PanelStandIn.start(0, state);

        FileSystem.setRootDirectory(directory);
        Files.writeString(new File(directory, "daemon.properties").toPath(), String.join("\n",
                "install.state=installed",
                "api.client.domain=127.0.0.1:" + panel.getPort(),
                "api.client.version=1",
                "api.client.security.enabled=false",
                "authentication.token=" + TOKEN,
                "api.server.http.port=" + freePort(),
                ""));
        Config.setDefaultFile(Config.getFile("daemon.properties"));

        rootDirectory = directory;
    }

    /**
     * Starts the daemon's API server (once) on 127.0.0.1 and the port daemon.properties names.
     */
    public static synchronized ApiServer startApiServer() throws Exception
    {
        init();

        if (apiServer == null)
        {
            ApiServer server = ApiServers.createInstance();
            server.setIpAddress("127.0.0.1");
            server.setPort(Config.getFile("daemon.properties").getValue("api.server.http.port", Integer.class));
            server.start();
            apiServer = server;
        }

        return apiServer;
    }

    public static File getRootDirectory()
    {
        return rootDirectory;
    }

    public static PanelStandIn getPanel()
    {
        return panel;
    }

    public static int freePort() throws IOException
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    /**
     * Form parameters in the order given, e.g. {@code params("path", "/tmp/a", "content", "x")}.
     */
    public static Map<String, String> params(String... namesAndValues)
    {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
        {
            parameters.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return parameters;
    }

    /**
     * A request to the daemon's API server with the valid token.
     */
    public static HttpResponse<String> request(String method, String path, Map<String, String> parameters) throws Exception
    {
        return request(method, path, parameters, TOKEN);
    }

    /**
     * A request to the daemon's API server; the parameters go in the query for GET and DELETE and
     * as a form body otherwise; a null token sends no x-daemon-token header.
     */
    public static HttpResponse<String> request(String method, String path, Map<String, String> parameters, String token) throws Exception
    {
        startApiServer();

        StringJoiner encoded = new StringJoiner("&");
        if (parameters != null)
        {
            parameters.forEach((name, value) -> encoded.add(URLEncoder.encode(name, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)));
        }

        boolean inQuery = method.equals("GET") || method.equals("DELETE");
        String uri = "http://127.0.0.1:" + apiServer.getPort() + path + (inQuery && encoded.length() > 0 ? "?" + encoded : "");

        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(uri)).timeout(Duration.ofSeconds(60));
        if (inQuery)
        {
            builder.method(method, HttpRequest.BodyPublishers.noBody());
        }
        else
        {
            builder.header("Content-Type", "application/x-www-form-urlencoded");
            builder.method(method, HttpRequest.BodyPublishers.ofString(encoded.toString()));
        }
        if (token != null)
        {
            builder.header("x-daemon-token", token);
        }

        return client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
    }
}
