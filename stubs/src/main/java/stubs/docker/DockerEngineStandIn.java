/*
 * Stand-in for the Docker Engine API, for runs and tests of the daemon's docker routes on a machine
 * without Docker. A plain HTTP/1.1 server on a loopback TCP port (reach it with
 * DOCKER_HOST=tcp://127.0.0.1:<port>) answering only the Engine API calls docker-java makes for the
 * daemon, from its own in-memory state: pulled images, containers, their output and an event log. A
 * "container" runs its command as a local process (default command: sh), so its output, input, CPU
 * and memory figures are real. Images have no content: a pull records the name and tag.
 * Differences from a real engine: no isolation, limits and mounts are recorded but not applied,
 * output is always sent as multiplexed stdout/stderr frames, and attach carries only the input (the
 * daemon reads the output through logs).
 *
 * Start: java -cp target/daemon.jar stubs.docker.DockerEngineStandIn [port]   (default 2375)
 */
package stubs.docker;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DockerEngineStandIn
{
    static final Gson gson = new Gson();

    private static final Pattern CONTAINER_PATH = Pattern.compile("^/containers/([^/]+)(?:/([a-z]+))?$");

    private final EngineState state = new EngineState();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;

    public static void main(String[] args) throws IOException
    {
        DockerEngineStandIn engine = new DockerEngineStandIn();
        engine.start(args.length > 0 ? Integer.parseInt(args[0]) : 2375);
        Runtime.getRuntime().addShutdownHook(new Thread(engine::stop));
        System.out.println("Docker Engine stand-in listening on tcp://127.0.0.1:" + engine.getPort());
    }

    /**
     * Binds 127.0.0.1 on the given port (0 picks a free one) and serves on a background thread.
     */
    public synchronized void start(int port) throws IOException
    {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::acceptLoop, "docker-stand-in-acceptor").start();
    }

    public int getPort()
    {
        return this.serverSocket.getLocalPort();
    }

    /**
     * Closes the listening socket and every open connection, and kills the containers' processes.
     */
    public synchronized void stop()
    {
        closeQuietly(this.serverSocket);

        for (Socket socket : this.sockets)
        {
            closeQuietly(socket);
        }

        this.state.shutdown();
    }

    private void acceptLoop()
    {
        try
        {
            while (true)
            {
                Socket socket = this.serverSocket.accept();
                this.sockets.add(socket);

                Thread thread = new Thread(() -> this.serve(socket), "docker-stand-in-connection");
                thread.setDaemon(true);
                thread.start();
            }
        }
        catch (IOException e)
        {
            // The listening socket was closed by stop.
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
            HttpExchange exchange;

            do
            {
                exchange = HttpExchange.read(socket, in);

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
                    exchange.sendJson(e.status, Map.of("message", e.getMessage()));
                }
                catch (IOException e)
                {
                    throw e;
                }
                catch (Exception e)
                {
                    exchange.sendJson(500, Map.of("message", String.valueOf(e.getMessage())));
                }
            }
            while (!exchange.connectionDone);
        }
        catch (IOException ignored)
        {
            // The client went away or the stand-in stopped.
        }
        finally
        {
            this.sockets.remove(socket);
            closeQuietly(socket);
        }
    }

    private void handle(HttpExchange exchange) throws Exception
    {
        switch (exchange.method + " " + exchange.path)
        {
            case "GET /_ping":
                exchange.send(200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
                return;
            case "GET /containers/json":
                exchange.sendJson(200, this.state.listContainers(exchange.flag("all")));
                return;
            case "POST /containers/create":
                String id = this.state.createContainer(exchange.query("name"), JsonParser.parseString(exchange.body).getAsJsonObject());
                exchange.sendJson(201, Map.of("Id", id, "Warnings", List.of()));
                return;
            case "GET /images/json":
                exchange.sendJson(200, this.state.listImages());
                return;
            case "POST /images/create":
                exchange.sendJson(200, Map.of("status", this.state.pullImage(exchange.query("fromImage"), exchange.query("tag"))));
                return;
            case "GET /events":
                this.state.streamEvents(exchange.query("since"), exchange.query("filters"), exchange);
                return;
            default:
                Matcher containerPath = CONTAINER_PATH.matcher(exchange.path);

                if (!containerPath.matches())
                {
                    throw new EngineException(404, "page not found");
                }

                this.handleContainer(exchange, this.state.getContainer(containerPath.group(1)), containerPath.group(2));
        }
    }

    private void handleContainer(HttpExchange exchange, StandInContainer container, String action) throws Exception
    {
        switch (exchange.method + " " + action)
        {
            case "DELETE null": // DELETE /containers/{id}
                this.state.removeContainer(container);
                exchange.sendEmpty(204);
                return;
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
                // The daemon sends only SIGKILL.
                container.kill();
                exchange.sendEmpty(204);
                return;
            case "GET stats":
                exchange.sendJson(200, container.statistics());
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

    static void closeQuietly(AutoCloseable closeable)
    {
        try
        {
            closeable.close();
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * An Engine API error: its status and the message of the JSON error body.
     */
    static class EngineException extends RuntimeException
    {
        final int status;

        EngineException(int status, String message)
        {
            super(message);
            this.status = status;
        }
    }

    /**
     * One HTTP/1.1 request read from a connection and the ways to answer it.
     */
    static class HttpExchange
    {
        final Socket socket;
        final InputStream in;
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        String body = "";
        boolean connectionDone;

        private HttpExchange(Socket socket, InputStream in, String method, String target)
        {
            this.socket = socket;
            this.in = in;
            this.method = method;

            int queryStart = target.indexOf('?');
            this.path = queryStart < 0 ? target : target.substring(0, queryStart);

            for (String pair : queryStart < 0 ? new String[0] : target.substring(queryStart + 1).split("&"))
            {
                int equals = pair.indexOf('=');

                if (equals > 0)
                {
                    this.query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }

        /**
         * Returns null when the client closed the connection before a new request.
         */
        static HttpExchange read(Socket socket, InputStream in) throws IOException
        {
            String requestLine = readLine(in);

            if (requestLine == null)
            {
                return null;
            }

            String[] parts = requestLine.split(" ");
            HttpExchange exchange = new HttpExchange(socket, in, parts[0], parts[1]);
            Map<String, String> headers = new HashMap<>();
            String line;

            while ((line = readLine(in)) != null && !line.isEmpty())
            {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }

            // An attach request's body is the raw input stream that follows the 101 answer.
            if (headers.containsKey("content-length") && !headers.containsKey("upgrade"))
            {
                exchange.body = new String(in.readNBytes(Integer.parseInt(headers.get("content-length"))), StandardCharsets.UTF_8);
            }

            return exchange;
        }

        String query(String name)
        {
            return this.query.get(name);
        }

        boolean flag(String name)
        {
            return "1".equals(this.query.get(name)) || "true".equalsIgnoreCase(this.query.get(name));
        }

        /**
         * Tells whether the client closed the connection, by a read that waits at most 1 ms. Only
         * for long responses, while the client sends nothing.
         */
        boolean isClientGone() throws IOException
        {
            this.socket.setSoTimeout(1);

            try
            {
                return this.in.read() == -1;
            }
            catch (SocketTimeoutException e)
            {
                return false;
            }
            finally
            {
                this.socket.setSoTimeout(0);
            }
        }

        void sendJson(int status, Object body) throws IOException
        {
            this.send(status, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        void sendEmpty(int status) throws IOException
        {
            this.send(status, null, new byte[0]);
        }

        void send(int status, String contentType, byte[] bytes) throws IOException
        {
            this.writeHead(status + (status < 400 ? " OK" : " Error"), contentType, "Content-Length: " + bytes.length + "\r\n");
            this.write(bytes);
        }

        /**
         * Starts a response whose body runs until the connection is closed; write its parts with
         * write.
         */
        void startStream(String contentType) throws IOException
        {
            this.connectionDone = true;
            this.writeHead("200 OK", contentType, "Connection: close\r\n");
        }

        /**
         * Answers an attach request with 101, after which the connection is a raw byte stream in
         * both directions and is closed when the stream ends.
         */
        void switchToRawStream() throws IOException
        {
            this.connectionDone = true;
            this.writeHead("101 UPGRADED", "application/vnd.docker.raw-stream", "Connection: Upgrade\r\nUpgrade: tcp\r\n");
        }

        void write(byte[] bytes) throws IOException
        {
            OutputStream out = this.socket.getOutputStream();
            out.write(bytes);
            out.flush();
        }

        private void writeHead(String status, String contentType, String headers) throws IOException
        {
            String type = contentType != null ? "Content-Type: " + contentType + "\r\n" : "";
            this.write(("HTTP/1.1 " + status + "\r\n" + type + headers + "\r\n").getBytes(StandardCharsets.US_ASCII));
        }

        private static String decode(String value)
        {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        }

        private static String readLine(InputStream in) throws IOException
        {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;

            while ((b = in.read()) != -1 && b != '\n')
            {
                if (b != '\r')
                {
                    line.write(b);
                }
            }

            return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
        }
    }
}
