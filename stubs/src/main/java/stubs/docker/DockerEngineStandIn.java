/*
 * Stand-in for the Docker Engine API, for runs and tests of the daemon's docker routes on a machine
 * without Docker. A plain HTTP/1.1 server on a loopback TCP port (reach it with
 * DOCKER_HOST=tcp://127.0.0.1:<port>) answering the Engine API calls docker-java makes, from its own
 * in-memory state: pulled images, containers, their output and an event log. A "container" runs its
 * command as a local process (default command: sh) in a scratch directory, so its output, input,
 * CPU and memory figures are real. Images have no content: a pull records the name and tag.
 * Differences from a real engine: no isolation, limits are recorded but not applied, output is
 * always sent as multiplexed stdout/stderr frames (a TTY container would get a raw stream).
 *
 * Start: java -cp target/daemon.jar stubs.docker.DockerEngineStandIn [port]   (default 2375)
 */
package stubs.docker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DockerEngineStandIn
{
    static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static final Pattern VERSION_PREFIX = Pattern.compile("^/v[0-9]+\\.[0-9]+(/.*)$");
    private static final Pattern CONTAINER_PATH = Pattern.compile("^/containers/([^/]+)(?:/([a-z]+))?$");

    private final EngineState state = new EngineState();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;
    private volatile boolean running;

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2375;
        DockerEngineStandIn engine = new DockerEngineStandIn();
        engine.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(engine::stop));
        System.out.println("Docker Engine stand-in listening on tcp://127.0.0.1:" + engine.getPort());
    }

    /**
     * Binds 127.0.0.1 on the given port (0 picks a free one) and serves on a background thread.
     */
    public synchronized void start(int port) throws IOException
    {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.running = true;

        Thread acceptor = new Thread(this::acceptLoop, "docker-stand-in-acceptor");
        acceptor.start();
    }

    public int getPort()
    {
        return this.serverSocket.getLocalPort();
    }

    public EngineState getState()
    {
        return this.state;
    }

    /**
     * Closes the listening socket and every open connection, and kills the containers' processes.
     */
    public synchronized void stop()
    {
        this.running = false;

        try
        {
            this.serverSocket.close();
        }
        catch (IOException ignored)
        {
        }

        for (Socket socket : this.sockets)
        {
            closeQuietly(socket);
        }

        this.state.shutdown();
    }

    private void acceptLoop()
    {
        while (this.running)
        {
            try
            {
                Socket socket = this.serverSocket.accept();
                this.sockets.add(socket);

                Thread thread = new Thread(() -> this.serve(socket), "docker-stand-in-connection");
                thread.setDaemon(true);
                thread.start();
            }
            catch (IOException e)
            {
                if (this.running)
                {
                    System.err.println("Docker stand-in: accept failed: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Serves requests on one connection until the client closes it or a response ends it.
     */
    private void serve(Socket socket)
    {
        try
        {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();

            while (this.running)
            {
                HttpExchange exchange = HttpExchange.read(socket, in, out);

                if (exchange == null)
                {
                    break;
                }

                try
                {
                    this.handle(exchange);
                }
                catch (EngineException e)
                {
                    exchange.sendJson(e.getStatus(), message(e.getMessage()));
                }
                catch (IOException e)
                {
                    throw e;
                }
                catch (Exception e)
                {
                    exchange.sendJson(500, message(String.valueOf(e.getMessage())));
                }

                if (exchange.isConnectionDone())
                {
                    break;
                }
            }
        }
        catch (SocketException ignored)
        {
            // The client went away.
        }
        catch (IOException e)
        {
            if (this.running)
            {
                System.err.println("Docker stand-in: connection failed: " + e.getMessage());
            }
        }
        finally
        {
            this.sockets.remove(socket);
            closeQuietly(socket);
        }
    }

    private void handle(HttpExchange exchange) throws Exception
    {
        String path = exchange.getPath();
        Matcher version = VERSION_PREFIX.matcher(path);

        if (version.matches())
        {
            path = version.group(1);
        }

        String method = exchange.getMethod();

        if (path.equals("/_ping"))
        {
            exchange.sendText(200, "OK");
            return;
        }

        if (path.equals("/version"))
        {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("Version", "stand-in");
            body.put("ApiVersion", "1.41");
            body.put("Os", "linux");
            exchange.sendJson(200, body);
            return;
        }

        if (method.equals("GET") && path.equals("/containers/json"))
        {
            exchange.sendJson(200, this.state.listContainers(exchange.flag("all")));
            return;
        }

        if (method.equals("POST") && path.equals("/containers/create"))
        {
            JsonObject config = JsonParser.parseString(exchange.getBodyText().isEmpty() ? "{}" : exchange.getBodyText()).getAsJsonObject();
            String id = this.state.createContainer(exchange.query("name"), config);

            Map<String, Object> body = new LinkedHashMap<>();
            body.put("Id", id);
            body.put("Warnings", new ArrayList<>());
            exchange.sendJson(201, body);
            return;
        }

        if (method.equals("GET") && path.equals("/images/json"))
        {
            exchange.sendJson(200, this.state.listImages());
            return;
        }

        if (method.equals("POST") && path.equals("/images/create"))
        {
            this.state.pullImage(exchange.query("fromImage"), exchange.query("tag"), exchange);
            return;
        }

        if (method.equals("GET") && path.equals("/events"))
        {
            this.state.streamEvents(exchange.query("since"), exchange.query("until"), exchange.query("filters"), exchange);
            return;
        }

        Matcher containerPath = CONTAINER_PATH.matcher(path);

        if (containerPath.matches())
        {
            this.handleContainer(exchange, method, this.state.getContainer(containerPath.group(1)), containerPath.group(2));
            return;
        }

        throw new EngineException(404, "page not found");
    }

    private void handleContainer(HttpExchange exchange, String method, StandInContainer container, String action) throws Exception
    {
        if (action == null && method.equals("DELETE"))
        {
            this.state.removeContainer(container, exchange.flag("force"));
            exchange.sendEmpty(204);
            return;
        }

        if (action == null)
        {
            throw new EngineException(404, "page not found");
        }

        switch (method + " " + action)
        {
            case "GET json":
                exchange.sendJson(200, container.inspect());
                return;
            case "POST start":
                exchange.sendEmpty(container.start() ? 204 : 304);
                return;
            case "POST stop":
                String timeout = exchange.query("t");
                exchange.sendEmpty(container.stop(timeout != null ? Integer.parseInt(timeout) : 10) ? 204 : 304);
                return;
            case "POST kill":
                container.kill(exchange.query("signal") != null ? exchange.query("signal") : "SIGKILL");
                exchange.sendEmpty(204);
                return;
            case "GET stats":
                String stream = exchange.query("stream");
                boolean streaming = stream == null || stream.equals("1") || stream.equalsIgnoreCase("true");
                container.streamStatistics(streaming, exchange);
                return;
            case "GET logs":
                container.streamLogs(exchange);
                return;
            case "POST attach":
                container.attach(exchange);
                return;
            default:
                throw new EngineException(404, "page not found");
        }
    }

    static Map<String, String> message(String message)
    {
        Map<String, String> body = new HashMap<>();
        body.put("message", message);
        return body;
    }

    static void closeQuietly(Socket socket)
    {
        try
        {
            socket.close();
        }
        catch (IOException ignored)
        {
        }
    }

    /**
     * An Engine API error: its status and the message of the JSON error body.
     */
    static class EngineException extends RuntimeException
    {
        private final int status;

        EngineException(int status, String message)
        {
            super(message);
            this.status = status;
        }

        int getStatus()
        {
            return this.status;
        }
    }

    /**
     * One HTTP/1.1 request read from a connection and the ways to answer it.
     */
    static class HttpExchange
    {
        private final Socket socket;
        private final OutputStream out;
        private final InputStream in;
        private final String method;
        private final String path;
        private final Map<String, String> query = new HashMap<>();
        private final Map<String, String> headers = new HashMap<>();
        private byte[] body = new byte[0];
        private boolean connectionDone;
        private boolean chunked;

        private HttpExchange(Socket socket, InputStream in, OutputStream out, String method, String target)
        {
            this.socket = socket;
            this.in = in;
            this.out = out;
            this.method = method;

            int queryStart = target.indexOf('?');
            this.path = queryStart < 0 ? target : target.substring(0, queryStart);

            if (queryStart >= 0)
            {
                for (String pair : target.substring(queryStart + 1).split("&"))
                {
                    if (pair.isEmpty())
                    {
                        continue;
                    }

                    int equals = pair.indexOf('=');
                    String name = decode(equals < 0 ? pair : pair.substring(0, equals));
                    String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
                    this.query.put(name, value);
                }
            }
        }

        /**
         * Returns null when the client closed the connection before a new request.
         */
        static HttpExchange read(Socket socket, InputStream in, OutputStream out) throws IOException
        {
            String requestLine = readLine(in);

            while (requestLine != null && requestLine.isEmpty())
            {
                requestLine = readLine(in);
            }

            if (requestLine == null)
            {
                return null;
            }

            String[] parts = requestLine.split(" ");

            if (parts.length < 2)
            {
                throw new IOException("Bad request line: " + requestLine);
            }

            HttpExchange exchange = new HttpExchange(socket, in, out, parts[0].toUpperCase(Locale.ROOT), parts[1]);

            String line;

            while ((line = readLine(in)) != null && !line.isEmpty())
            {
                int colon = line.indexOf(':');

                if (colon > 0)
                {
                    exchange.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }

            String length = exchange.headers.get("content-length");
            String encoding = exchange.headers.get("transfer-encoding");
            boolean upgrade = "tcp".equalsIgnoreCase(exchange.headers.get("upgrade"));

            if (encoding != null && encoding.toLowerCase(Locale.ROOT).contains("chunked"))
            {
                exchange.body = readChunkedBody(in);
            }
            else if (length != null && !upgrade)
            {
                exchange.body = in.readNBytes(Integer.parseInt(length));
            }

            return exchange;
        }

        String getMethod()
        {
            return this.method;
        }

        String getPath()
        {
            return this.path;
        }

        String query(String name)
        {
            return this.query.get(name);
        }

        boolean flag(String name)
        {
            String value = this.query.get(name);
            return value != null && (value.equals("1") || value.equalsIgnoreCase("true"));
        }

        String header(String name)
        {
            return this.headers.get(name.toLowerCase(Locale.ROOT));
        }

        String getBodyText()
        {
            return new String(this.body, StandardCharsets.UTF_8);
        }

        InputStream getInputStream()
        {
            return this.in;
        }

        OutputStream getOutputStream()
        {
            return this.out;
        }

        boolean isConnectionDone()
        {
            return this.connectionDone;
        }

        /**
         * Tells whether the client closed the connection, by a read that waits at most 1 ms. Only
         * for long responses, while the client sends nothing.
         */
        boolean isClientGone()
        {
            try
            {
                this.socket.setSoTimeout(1);
                return this.in.read() == -1;
            }
            catch (java.net.SocketTimeoutException e)
            {
                return false;
            }
            catch (IOException e)
            {
                return true;
            }
            finally
            {
                try
                {
                    this.socket.setSoTimeout(0);
                }
                catch (IOException ignored)
                {
                }
            }
        }

        void sendJson(int status, Object body) throws IOException
        {
            this.send(status, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        void sendText(int status, String text) throws IOException
        {
            this.send(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        void sendEmpty(int status) throws IOException
        {
            this.writeHead(status, null, "Content-Length: 0\r\n");
        }

        private void send(int status, String contentType, byte[] bytes) throws IOException
        {
            this.writeHead(status, contentType, "Content-Length: " + bytes.length + "\r\n");
            this.out.write(bytes);
            this.out.flush();
        }

        /**
         * Starts a chunked response; write its parts with writeChunk and end it with endChunks.
         */
        void startChunked(int status, String contentType) throws IOException
        {
            this.chunked = true;
            this.writeHead(status, contentType, "Transfer-Encoding: chunked\r\n");
        }

        synchronized void writeChunk(byte[] bytes) throws IOException
        {
            if (bytes.length == 0)
            {
                return;
            }

            this.out.write((Integer.toHexString(bytes.length) + "\r\n").getBytes(StandardCharsets.US_ASCII));
            this.out.write(bytes);
            this.out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
            this.out.flush();
        }

        synchronized void writeJsonChunk(Object body) throws IOException
        {
            this.writeChunk((gson.toJson(body) + "\r\n").getBytes(StandardCharsets.UTF_8));
        }

        synchronized void endChunks() throws IOException
        {
            if (this.chunked)
            {
                this.out.write("0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                this.out.flush();
                this.chunked = false;
            }
        }

        /**
         * Answers an attach request with 101, after which the connection is a raw byte stream in
         * both directions and is closed when the stream ends.
         */
        void switchToRawStream() throws IOException
        {
            this.connectionDone = true;
            String head = "HTTP/1.1 101 UPGRADED\r\n"
                + "Content-Type: application/vnd.docker.multiplexed-stream\r\n"
                + "Connection: Upgrade\r\n"
                + "Upgrade: tcp\r\n\r\n";
            this.out.write(head.getBytes(StandardCharsets.US_ASCII));
            this.out.flush();
        }

        /**
         * Marks the connection to be closed after this response (used for long streams).
         */
        void closeAfterResponse()
        {
            this.connectionDone = true;
        }

        private void writeHead(int status, String contentType, String lengthHeader) throws IOException
        {
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
            head.append("Api-Version: 1.41\r\n");
            head.append("Server: Docker-Engine-Stand-In\r\n");

            if (contentType != null)
            {
                head.append("Content-Type: ").append(contentType).append("\r\n");
            }

            head.append(lengthHeader);

            if (this.connectionDone)
            {
                head.append("Connection: close\r\n");
            }

            head.append("\r\n");
            this.out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
            this.out.flush();
        }

        private static String reason(int status)
        {
            switch (status)
            {
                case 200: return "OK";
                case 201: return "Created";
                case 204: return "No Content";
                case 304: return "Not Modified";
                case 400: return "Bad Request";
                case 404: return "Not Found";
                case 409: return "Conflict";
                default: return "Error";
            }
        }

        private static String decode(String value)
        {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        }

        private static String readLine(InputStream in) throws IOException
        {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;

            while ((b = in.read()) != -1)
            {
                if (b == '\n')
                {
                    break;
                }

                if (b != '\r')
                {
                    line.write(b);
                }
            }

            if (b == -1 && line.size() == 0)
            {
                return null;
            }

            return line.toString(StandardCharsets.ISO_8859_1);
        }

        private static byte[] readChunkedBody(InputStream in) throws IOException
        {
            ByteArrayOutputStream body = new ByteArrayOutputStream();

            while (true)
            {
                String sizeLine = readLine(in);

                if (sizeLine == null)
                {
                    break;
                }

                int semicolon = sizeLine.indexOf(';');
                int size = Integer.parseInt((semicolon < 0 ? sizeLine : sizeLine.substring(0, semicolon)).trim(), 16);

                if (size == 0)
                {
                    String trailer;

                    while ((trailer = readLine(in)) != null && !trailer.isEmpty())
                    {
                        // Trailers are ignored.
                    }

                    break;
                }

                body.write(in.readNBytes(size));
                readLine(in);
            }

            return body.toByteArray();
        }
    }
}
