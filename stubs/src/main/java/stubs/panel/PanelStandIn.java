/*
 * Stand-in for the control panel API (not the real panel): a small HTTP server on 127.0.0.1 answering the endpoints
 * the daemon calls, from its own state (a JSON object read from a data file or set by the caller). Paths are
 * "/v<version>/<endpoint>", as the daemon's API client sends them. Success bodies are {"response": ...}; errors are
 * {"error": {"status": "...", "code": "..."}} with an HTTP error status. Endpoints marked authenticated need the
 * header "x-daemon-token" holding one of the state's "tokens".
 *
 * Start: java -cp daemon.jar stubs.panel.PanelStandIn <data.json> [port]   (port 0 or none: a free port, printed)
 * In tests: PanelStandIn panel = PanelStandIn.start(0, state); ... panel.getPort(); panel.stop();
 *
 * State keys used here: "tokens" (array of valid tokens), "node" ({"id"}; "ip", "port": the daemon's HTTP API
 * address for the status handshake callback), "license" ({"hash", "syncHasTimedOut"}),
 * "status" (last isonline report), "registeredFiles" (array of {"name", "path", "isDirectory"}),
 * "hotlinks" (array of {"id", "isDirectory", "path"}), "crashReports" and "filteredOutputs" (recorded child process
 * reports), "dockerCrashReports" (array of {"id"}: a Docker container that died without being stopped).
 */
package stubs.panel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PanelStandIn
{
    /**
     * Answers one request; throw PanelException for an error answer.
     */
    @FunctionalInterface
    public interface Handler
    {
        JsonElement handle(Request request) throws Exception;
    }

    /**
     * Thrown by a handler to answer with an HTTP error status and the error body.
     */
    public static class PanelException extends RuntimeException
    {
        final int statusCode;
        final String code;

        public PanelException(int statusCode, String status, String code)
        {
            super(status);
            this.statusCode = statusCode;
            this.code = code;
        }
    }

    /**
     * A request: its method, the matched groups of the endpoint pattern, its query and form parameters and headers.
     */
    public static class Request
    {
        public final String method;
        public final List<String> groups = new ArrayList<>();
        public final Map<String, String> parameters = new HashMap<>();
        public final HttpExchange exchange;

        Request(String method, HttpExchange exchange)
        {
            this.method = method;
            this.exchange = exchange;
        }

        public String parameter(String name)
        {
            String value = this.parameters.get(name);
            if (value == null)
            {
                throw new PanelException(400, "Missing parameter " + name, "MISSING_PARAMETER");
            }
            return value;
        }

        public String header(String name)
        {
            return this.exchange.getRequestHeaders().getFirst(name);
        }
    }

    private static class Route
    {
        final String method;
        final Pattern pattern;
        final boolean authenticated;
        final Handler handler;

        Route(String method, Pattern pattern, boolean authenticated, Handler handler)
        {
            this.method = method;
            this.pattern = pattern;
            this.authenticated = authenticated;
            this.handler = handler;
        }
    }

    private static final Pattern VERSIONED_PATH = Pattern.compile("^/v[0-9]+/(.*)$");

    private final List<Route> routes = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();
    private final JsonObject state;
    private HttpServer server;

    public PanelStandIn(JsonObject state)
    {
        this.state = state;
        this.registerRoutes();
    }

    /**
     * The endpoints; each area adds its own here.
     */
    private void registerRoutes()
    {
        this.registerRemoteFileSystemRoutes();
        this.registerChildProcessRoutes();

        this.route("GET", "infrastructure/node/daemon/authentication/token/isvalid", false, request ->
                response(this.isValidToken(request.parameters.get("token"))));

        this.route("GET", "infrastructure/node/daemon/self", true, request ->
                response(this.object("node")));

        this.route("GET", "infrastructure/node/daemon/license", true, request ->
                response(this.object("license")));

        this.route("PUT", "infrastructure/node/daemon/status/isonline", true, request -> {
            JsonObject status = new JsonObject();
            status.addProperty("isOnline", Boolean.parseBoolean(request.parameter("isOnline")));
            status.addProperty("childProcessesAreManaged", request.parameters.get("childProcessesAreManaged"));
            status.addProperty("handshake_session_id", request.parameters.get("handshake_session_id"));
            synchronized (this)
            {
                this.state.add("status", status);
            }
            String sessionId = request.parameters.get("handshake_session_id");
            if (sessionId != null && !sessionId.isEmpty())
            {
                this.completeHandshake(sessionId);
            }
            return response(true);
        });

        this.route("GET", "infrastructure/node/daemon/filesystem/file/hotlink/all", true, request ->
                response(this.array("hotlinks")));

        this.route("POST", "infrastructure/node/daemon/filesystem/file/registered", true, request -> {
            String name = request.parameter("name");
            synchronized (this)
            {
                JsonArray files = this.array("registeredFiles");
                for (JsonElement file : files)
                {
                    if (file.getAsJsonObject().get("name").getAsString().equals(name))
                    {
                        throw new PanelException(409, "File already exists", "FILE_ALREADY_EXISTS");
                    }
                }
                JsonObject file = new JsonObject();
                file.addProperty("name", name);
                file.addProperty("path", request.parameter("path"));
                file.addProperty("isDirectory", Boolean.parseBoolean(request.parameter("isDirectory")));
                files.add(file);
            }
            return response(true);
        });
    }

    /**
     * The remote file system (SFTP hosts and users) and the FTP users. State keys: "remoteHosts" (array of
     * {"implementation": "SFTP", "ip" (null: the daemon's own), "port", "isSecure"}), "remoteUsers" (array of {"name",
     * "password", "rootDirectory", "allocationSize" (megabytes, null: no limit), "blacklistedExtensions",
     * "systemUserId" (null: none)}), "ftpUsers" (array of {"name", "password", "directory", "writeableExtensions",
     * "readableExtensions"}).
     */
    private void registerRemoteFileSystemRoutes()
    {
        this.route("GET", "infrastructure/node/daemon/filesystem/remote/host/all", true, request -> {
            JsonArray hosts = new JsonArray();
            for (JsonElement element : this.array("remoteHosts"))
            {
                JsonObject host = element.getAsJsonObject();
                JsonObject implementation = new JsonObject();
                implementation.addProperty("name", host.get("implementation").getAsString());
                JsonObject answer = new JsonObject();
                answer.add("implementation", implementation);
                answer.add("ip", host.has("ip") ? host.get("ip") : JsonNull.INSTANCE);
                answer.add("port", host.get("port"));
                answer.addProperty("isSecure", host.has("isSecure") && host.get("isSecure").getAsBoolean());
                hosts.add(answer);
            }
            return response(hosts);
        });

        this.route("POST", "infrastructure/node/daemon/filesystem/remote/user/authentication/authenticate", true, request -> {
            JsonObject user = this.findUser("remoteUsers", request.parameter("name"));
            JsonObject answer = new JsonObject();
            answer.addProperty("isValid", user != null && user.get("password").getAsString().equals(request.parameter("password")));
            return response(answer);
        });

        this.route("GET", "infrastructure/node/daemon/filesystem/remote/user/([^/]+)", true, request -> {
            JsonObject user = this.findUser("remoteUsers", request.groups.get(0));
            if (user == null)
            {
                throw new PanelException(404, "User not found", "NODE_DAEMON_FILESYSTEM_REMOTE_USER_NOT_FOUND");
            }
            JsonObject rootDirectory = new JsonObject();
            rootDirectory.add("path", user.get("rootDirectory"));
            JsonObject files = new JsonObject();
            files.add("rootDirectory", rootDirectory);
            files.add("allocationSize", user.has("allocationSize") ? user.get("allocationSize") : JsonNull.INSTANCE);
            JsonObject extension = new JsonObject();
            extension.add("blacklisted", user.has("blacklistedExtensions") ? user.get("blacklistedExtensions") : new JsonArray());
            JsonObject file = new JsonObject();
            file.add("extension", extension);
            JsonObject systemUser = new JsonObject();
            systemUser.add("id", user.has("systemUserId") ? user.get("systemUserId") : JsonNull.INSTANCE);
            JsonObject node = new JsonObject();
            node.add("user", systemUser);
            JsonObject answer = new JsonObject();
            answer.addProperty("name", user.get("name").getAsString());
            answer.add("files", files);
            answer.add("file", file);
            answer.add("node", node);
            return response(answer);
        });

        this.route("POST", "infrastructure/node/daemon/filesystem/ftp/user/authentication/authenticate", true, request -> {
            JsonObject user = this.findUser("ftpUsers", request.parameter("name"));
            JsonObject answer = new JsonObject();
            answer.addProperty("isValid", user != null && user.get("password").getAsString().equals(request.parameter("password")));
            return response(answer);
        });

        this.route("GET", "infrastructure/node/daemon/filesystem/ftp/user/([^/]+)/exists", true, request ->
                response(this.findUser("ftpUsers", request.groups.get(0)) != null));

        this.route("GET", "infrastructure/node/daemon/filesystem/ftp/user/([^/]+)", true, request -> {
            JsonObject user = this.findUser("ftpUsers", request.groups.get(0));
            if (user == null)
            {
                throw new PanelException(404, "User not found", "NODE_DAEMON_FILESYSTEM_FTP_USER_NOT_FOUND");
            }
            JsonObject directory = new JsonObject();
            directory.add("path", user.get("directory"));
            JsonObject extension = new JsonObject();
            extension.add("writeable", user.has("writeableExtensions") ? user.get("writeableExtensions") : new JsonArray());
            extension.add("readable", user.has("readableExtensions") ? user.get("readableExtensions") : new JsonArray());
            JsonObject file = new JsonObject();
            file.add("extension", extension);
            JsonObject answer = new JsonObject();
            answer.addProperty("name", user.get("name").getAsString());
            answer.add("directory", directory);
            answer.add("file", file);
            return response(answer);
        });
    }

    /**
     * Child process reports, recorded in the state: "crashReports" (array of {"id"}: a child process that exited
     * without being stopped) and "filteredOutputs" (array of {"id", "value"}: output lines an output filter matched).
     */
    private void registerChildProcessRoutes()
    {
        this.route("POST", "infrastructure/node/daemon/process/childprocess/([0-9]+)/crash/report", true, request -> {
            JsonObject report = new JsonObject();
            report.addProperty("id", Integer.parseInt(request.groups.get(0)));
            synchronized (this)
            {
                this.array("crashReports").add(report);
            }
            return response(true);
        });

        this.route("POST", "infrastructure/node/daemon/docker/container/([0-9a-f]+)/crash/report", true, request -> {
            JsonObject report = new JsonObject();
            report.addProperty("id", request.groups.get(0));
            synchronized (this)
            {
                this.array("dockerCrashReports").add(report);
            }
            return response(true);
        });

        this.route("POST", "infrastructure/node/daemon/process/childprocess/([0-9]+)/io/output/filtered", true, request -> {
            JsonObject output = new JsonObject();
            output.addProperty("id", Integer.parseInt(request.groups.get(0)));
            output.addProperty("value", request.parameter("value"));
            synchronized (this)
            {
                this.array("filteredOutputs").add(output);
            }
            return response(true);
        });
    }

    /**
     * The user of that name in the state's array of users, or null.
     */
    private synchronized JsonObject findUser(String users, String name)
    {
        for (JsonElement user : this.array(users))
        {
            if (user.getAsJsonObject().get("name").getAsString().equals(name))
            {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Registers an endpoint; the path is a regular expression over the part after "/v<version>/", its groups go to
     * request.groups.
     */
    public void route(String method, String path, boolean authenticated, Handler handler)
    {
        this.routes.add(new Route(method, Pattern.compile("^" + path + "$"), authenticated, handler));
    }

    public static JsonObject response(Object value)
    {
        JsonObject body = new JsonObject();
        body.add("response", value instanceof JsonElement ? (JsonElement) value : new Gson().toJsonTree(value));
        return body;
    }

    /**
     * A member of the state that is an object, created empty when missing.
     */
    public synchronized JsonObject object(String name)
    {
        if (!this.state.has(name) || !this.state.get(name).isJsonObject())
        {
            this.state.add(name, new JsonObject());
        }
        return this.state.getAsJsonObject(name);
    }

    /**
     * A member of the state that is an array, created empty when missing.
     */
    public synchronized JsonArray array(String name)
    {
        if (!this.state.has(name) || !this.state.get(name).isJsonArray())
        {
            this.state.add(name, new JsonArray());
        }
        return this.state.getAsJsonArray(name);
    }

    public synchronized JsonObject getState()
    {
        return this.state;
    }

    /**
     * "METHOD endpoint" of every request received, in order.
     */
    public synchronized List<String> getRequestLog()
    {
        return new ArrayList<>(this.requestLog);
    }

    public synchronized boolean isValidToken(String token)
    {
        if (token == null)
        {
            return false;
        }
        for (JsonElement valid : this.array("tokens"))
        {
            if (valid.getAsString().equals(token))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The status handshake: the panel calls back the daemon's PUT /status/handshake/:session_id/complete at the
     * HTTP address in the state's "node" ({"ip", "port"}) with the first of the state's "tokens". A callback
     * that fails answers the isonline PUT with NODE_DAEMON_CONNECT_EXCEPTION, on which the daemon retries.
     */
    private void completeHandshake(String sessionId) throws Exception
    {
        JsonObject node = this.object("node");
        JsonArray tokens = this.array("tokens");
        String ip = node.has("ip") ? node.get("ip").getAsString() : "127.0.0.1";
        int port = node.has("port") ? node.get("port").getAsInt() : 2145;

        HttpRequest.Builder callback = HttpRequest.newBuilder(URI.create("http://" + ip + ":" + port
                + "/status/handshake/" + URLEncoder.encode(sessionId, StandardCharsets.UTF_8) + "/complete"))
                .timeout(Duration.ofSeconds(10))
                .PUT(HttpRequest.BodyPublishers.noBody());
        if (tokens.size() > 0)
        {
            callback.header("x-daemon-token", tokens.get(0).getAsString());
        }

        HttpResponse<String> answer;
        try
        {
            answer = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build().send(callback.build(), HttpResponse.BodyHandlers.ofString());
        }
        catch (IOException exception)
        {
            throw new PanelException(502, "Could not connect to the daemon: " + exception.getMessage(), "NODE_DAEMON_CONNECT_EXCEPTION");
        }
        if (answer.statusCode() / 100 != 2)
        {
            throw new PanelException(502, "The daemon answered the handshake with " + answer.statusCode(), "NODE_DAEMON_CONNECT_EXCEPTION");
        }
    }

    public PanelStandIn listen(int port) throws IOException
    {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Handlers run on their own threads: a handshake callback makes the daemon ask this panel again meanwhile.
        this.server.setExecutor(Executors.newCachedThreadPool());
        this.server.createContext("/", this::handle);
        this.server.start();
        return this;
    }

    public int getPort()
    {
        return this.server.getAddress().getPort();
    }

    public void stop()
    {
        this.server.stop(0);
    }

    public static PanelStandIn start(int port, JsonObject state) throws IOException
    {
        return new PanelStandIn(state).listen(port);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        int statusCode = 200;
        JsonElement body;
        try
        {
            Matcher versioned = VERSIONED_PATH.matcher(exchange.getRequestURI().getPath());
            String endpoint = versioned.matches() ? versioned.group(1) : null;
            synchronized (this)
            {
                this.requestLog.add(exchange.getRequestMethod() + " " + endpoint);
            }
            Request request = new Request(exchange.getRequestMethod(), exchange);
            parseParameters(exchange.getRequestURI().getRawQuery(), request.parameters);
            try (InputStream input = exchange.getRequestBody())
            {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                String form = new String(input.readAllBytes(), StandardCharsets.UTF_8);
                if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
                {
                    parseParameters(form, request.parameters);
                }
            }

            Route route = endpoint == null ? null : this.find(request, endpoint);
            if (route == null)
            {
                throw new PanelException(404, "Not found", "NOT_FOUND");
            }
            if (route.authenticated && !this.isValidToken(request.header("x-daemon-token")))
            {
                throw new PanelException(403, "Invalid authentication token", "INVALID_AUTHENTICATION_TOKEN");
            }
            body = route.handler.handle(request);
        }
        catch (PanelException exception)
        {
            statusCode = exception.statusCode;
            body = error(exception.getMessage(), exception.code);
        }
        catch (Exception exception)
        {
            statusCode = 500;
            body = error(String.valueOf(exception.getMessage()), "INTERNAL_ERROR");
        }

        byte[] bytes = (body == null || body instanceof JsonNull ? "" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(statusCode, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream output = exchange.getResponseBody())
        {
            output.write(bytes);
        }
    }

    private Route find(Request request, String endpoint)
    {
        for (Route route : this.routes)
        {
            Matcher matcher = route.pattern.matcher(endpoint);
            if (route.method.equals(request.method) && matcher.matches())
            {
                for (int i = 1; i <= matcher.groupCount(); i++)
                {
                    request.groups.add(URLDecoder.decode(matcher.group(i), StandardCharsets.UTF_8));
                }
                return route;
            }
        }
        return null;
    }

    private static JsonObject error(String status, String code)
    {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    private static void parseParameters(String encoded, Map<String, String> parameters)
    {
        if (encoded == null || encoded.isEmpty())
        {
            return;
        }
        for (String pair : encoded.split("&"))
        {
            int index = pair.indexOf('=');
            String name = URLDecoder.decode(index < 0 ? pair : pair.substring(0, index), StandardCharsets.UTF_8);
            String value = index < 0 ? "" : URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8);
            parameters.put(name, value);
        }
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length < 1)
        {
            System.err.println("Usage: PanelStandIn <data.json> [port]");
            System.exit(1);
        }
        JsonObject state = JsonParser.parseString(Files.readString(Paths.get(args[0]))).getAsJsonObject();
        PanelStandIn panel = start(args.length > 1 ? Integer.parseInt(args[1]) : 0, state);
        System.out.println("Panel stand-in listening on 127.0.0.1:" + panel.getPort());
    }
}
