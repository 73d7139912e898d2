/*
 * Stand-in for the licence server (not the real one): a small HTTP server on 127.0.0.1 that refuses every request
 * with 404 and the error body {"error": {"status": "Domain not found", "code": "DOMAIN_NOT_FOUND"}}, so the daemon's
 * licence check always fails ("License domain ... could not be found"). It never grants a licence.
 * Point the daemon at it with "license.api.client.address=http://127.0.0.1:<port>/v1/" in daemon.properties.
 *
 * Start: java -cp daemon.jar stubs.license.LicenseServerStandIn [port]   (port 0 or none: a free port, printed)
 */
package stubs.license;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServerStandIn
{
    private static final byte[] REFUSAL = "{\"error\":{\"status\":\"Domain not found\",\"code\":\"DOMAIN_NOT_FOUND\"}}"
            .getBytes(StandardCharsets.UTF_8);

    private HttpServer server;

    public LicenseServerStandIn listen(int port) throws IOException
    {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(404, REFUSAL.length);
            try (OutputStream output = exchange.getResponseBody())
            {
                output.write(REFUSAL);
            }
        });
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

    public static void main(String[] args) throws IOException
    {
        LicenseServerStandIn server = new LicenseServerStandIn().listen(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Licence server stand-in listening on 127.0.0.1:" + server.getPort());
    }
}
