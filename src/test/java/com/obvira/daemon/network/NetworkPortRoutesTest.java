package com.obvira.daemon.network;

import com.obvira.daemon.TestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.obvira.daemon.TestSupport.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The port routes list a port this test opens, with this JVM as its process (netstat -tunlp).
 */
class NetworkPortRoutesTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TestSupport.startApiServer();
    }

    @Test
    void openPort() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")))
        {
            int number = socket.getLocalPort();
            long pid = ProcessHandle.current().pid();

            HttpResponse<String> response = request("GET", "/network/port/all", null);
            assertEquals(200, response.statusCode(), response.body());
            JsonObject found = null;
            for (JsonElement port : JsonParser.parseString(response.body()).getAsJsonArray())
            {
                if (port.getAsJsonObject().get("number").getAsInt() == number)
                {
                    found = port.getAsJsonObject();
                }
            }
            assertNotNull(found, "port " + number + " in " + response.body());
            assertEquals(pid, found.getAsJsonObject("process").get("id").getAsLong());

            response = request("GET", "/network/port/" + number, null);
            assertEquals(200, response.statusCode(), response.body());
            assertEquals(pid, JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("process").get("id").getAsLong());
        }
    }

    @Test
    void unknownPort() throws Exception
    {
        int number = TestSupport.freePort();

        HttpResponse<String> response = request("GET", "/network/port/" + number, null);
        assertEquals(404, response.statusCode(), response.body());
        assertTrue(JsonParser.parseString(response.body()).getAsJsonObject().get("message").getAsString().contains(String.valueOf(number)));
    }
}
