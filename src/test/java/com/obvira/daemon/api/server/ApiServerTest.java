package com.obvira.daemon.api.server;

import com.obvira.daemon.TestSupport;
import com.obvira.daemon.build.Build;
import com.obvira.daemon.common.api.server.exception.ExceptionSerializer;
import com.obvira.daemon.common.version.Version;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.obvira.daemon.TestSupport.params;
import static com.obvira.daemon.TestSupport.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The daemon's API server behind the licence: authentication against the panel
 * stand-in, JSON errors and the status routes.
 */
class ApiServerTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TestSupport.startApiServer();
    }

    private static JsonObject json(HttpResponse<String> response)
    {
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }

    @Test
    void missingAndInvalidTokensAreRefused() throws Exception
    {
        HttpResponse<String> missing = request("GET", "/time", null, null);
        assertEquals(403, missing.statusCode());
        assertEquals("Could not authenticate", json(missing).get("message").getAsString());

        HttpResponse<String> invalid = request("GET", "/uptime", null, "not-a-valid-token");
        assertEquals(403, invalid.statusCode());
        assertTrue(invalid.headers().firstValue("Content-Type").orElse("").startsWith("application/json"));
    }

    @Test
    void unknownRouteIsJson404() throws Exception
    {
        HttpResponse<String> response = request("GET", "/no/such/route", null);

        assertEquals(404, response.statusCode());
        assertTrue(json(response).get("message").getAsString().contains("/no/such/route"));
    }

    @Test
    void routeErrorIsJsonBody() throws Exception
    {
        // An unknown handshake session makes the route throw; the client gets the JSON error body.
        HttpResponse<String> response = request("PUT", "/status/handshake/no-such-session/complete", null);

        assertEquals(400, response.statusCode());
        JsonObject body = json(response);
        assertTrue(body.get("message").getAsString().contains("no-such-session"));
        assertTrue(body.get("stackTrace").isJsonArray());
    }

    @Test
    void errorBodyCarriesNoStackTrace() throws Exception
    {
        HttpResponse<String> response = request("GET", "/time", null, null);

        assertEquals(0, json(response).getAsJsonArray("stackTrace").size());
    }

    @Test
    void routeFailingWhileConstructedKeepsItsStatus() throws Exception
    {
        // GetProcess reads its id while it is constructed: the route's own error reaches the client, not the reflection wrapper.
        HttpResponse<String> response = request("GET", "/process/abc", null);

        assertEquals(400, response.statusCode());
        assertFalse(json(response).get("message").getAsString().contains("InvocationTargetException"));
    }

    @Test
    void nullMessageStillGivesJsonBody()
    {
        JsonObject body = JsonParser.parseString(ExceptionSerializer.serialize(new NullPointerException())).getAsJsonObject();

        assertEquals("java.lang.NullPointerException", body.get("message").getAsString());
    }

    @Test
    void rootNeedsNoToken() throws Exception
    {
        Build.setVersion(new Version("1.2.3"));

        HttpResponse<String> response = request("GET", "/", null, null);

        assertEquals(200, response.statusCode());
        JsonObject operatingSystem = json(response).getAsJsonObject("system").getAsJsonObject("operatingSystem");
        assertFalse(json(response).get("name").getAsString().isEmpty());
        assertEquals("1.2.3", json(response).getAsJsonObject("version").get("id").getAsString());
        assertTrue(operatingSystem.get("uptime").getAsLong() > 0);
        assertTrue(operatingSystem.has("version"));
    }

    @Test
    void uptime() throws Exception
    {
        HttpResponse<String> response = request("GET", "/uptime", null);

        assertEquals(200, response.statusCode());
        JsonObject body = json(response);
        assertTrue(body.get("seconds").getAsLong() >= 0);
        assertEquals(body.get("seconds").getAsLong() / 3600, body.get("hours").getAsLong());
    }

    @Test
    void time() throws Exception
    {
        HttpResponse<String> response = request("GET", "/time", null);

        assertEquals(200, response.statusCode());
        assertTrue(Math.abs(Long.parseLong(response.body()) - System.currentTimeMillis() / 1000) <= 5);
        // The valid token was checked with the panel.
        assertTrue(TestSupport.getPanel().getRequestLog().contains("GET infrastructure/node/daemon/authentication/token/isvalid"));
    }

    @Test
    void pingLocalhost() throws Exception
    {
        HttpResponse<String> response = request("POST", "/ping", params("target", "127.0.0.1"));

        assertEquals(200, response.statusCode(), response.body());
        assertTrue(Long.parseLong(response.body()) >= 0);
    }

    @Test
    void pingWithoutTargetNamesTheParameter() throws Exception
    {
        HttpResponse<String> response = request("POST", "/ping", null);

        assertEquals(400, response.statusCode());
        assertTrue(json(response).get("message").getAsString().contains("target"));
    }

    @Test
    void httpsWithKeyStore(@TempDir File directory) throws Exception
    {
        // A self-signed key store made with the JDK's keytool.
        File keyStoreFile = new File(directory, "daemon.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "daemon",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStoreFile.getPath(), "-storepass", "secret-password").inheritIO().start();
        assertEquals(0, keytool.waitFor());

        ApiServer server = ApiServers.createInstance();
        server.setIpAddress("127.0.0.1");
        server.setPort(TestSupport.freePort());
        server.setKeyStore(new ApiServerKeyStore(keyStoreFile, "secret-password"));
        server.start();
        try
        {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{ new X509TrustManager()
            {
                public void checkClientTrusted(X509Certificate[] chain, String authType) { }
                public void checkServerTrusted(X509Certificate[] chain, String authType) { }
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            } }, null);
            HttpClient client = HttpClient.newBuilder().sslContext(context).build();
            String base = "https://127.0.0.1:" + server.getPort();

            HttpResponse<String> time = client.send(HttpRequest.newBuilder(URI.create(base + "/time")).header("x-daemon-token", TestSupport.TOKEN).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(200, time.statusCode());

            HttpResponse<String> refused = client.send(HttpRequest.newBuilder(URI.create(base + "/time")).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(403, refused.statusCode());
        }
        finally
        {
            server.stop();
        }

        assertFalse(server.isRunning());
        assertTrue(ApiServer.getInstances().contains(server));
    }
}
