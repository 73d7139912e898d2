package com.obvira.daemon.system;

import com.obvira.daemon.DaemonProcess;
import com.obvira.daemon.TestSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * POST /system/shutdown runs the shutdown hook, then the system's shutdown command. The daemon
 * runs in its own JVM whose PATH starts with a directory holding a stand-in shutdown script that
 * only records its call, so the machine stays up.
 */
class ShutdownRouteTest
{
    @TempDir
    File directory;

    /**
     * The daemon side: the test support's API server in this JVM, its port printed for the test.
     */
    public static class ServerMain
    {
        public static void main(String[] args) throws Exception
        {
            System.out.println("PORT " + TestSupport.startApiServer().getPort());
            System.out.flush();
            Thread.sleep(TimeUnit.MINUTES.toMillis(5));
        }
    }

    /**
     * The reboot route takes the same path with the reboot command.
     */
    @Test
    void shutdown() throws Exception
    {
        File bin = new File(directory, "bin");
        File record = new File(directory, "record");
        assertTrue(bin.mkdir());
        File script = new File(bin, "shutdown");
        Files.writeString(script.toPath(), "#!/bin/sh\necho \"shutdown$*\" >> '" + record.getPath() + "'\n");
        Files.setPosixFilePermissions(script.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));

        ProcessBuilder builder = DaemonProcess.builder(List.of(), ServerMain.class.getName());
        builder.environment().put("PATH", bin.getPath() + File.pathSeparator + System.getenv("PATH"));
        Process daemon = builder.start();
        StringBuffer output = new StringBuffer();

        try
        {
            int port = readPort(daemon, output);

            // The route answers at once and runs the hook and the command on a thread of its own.
            HttpClient client = HttpClient.newHttpClient();
            HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/system/shutdown"))
                    .header("x-daemon-token", TestSupport.TOKEN)
                    .POST(HttpRequest.BodyPublishers.noBody())
                    .timeout(Duration.ofSeconds(30))
                    .build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(204, response.statusCode(), response.body());

            long deadline = System.currentTimeMillis() + 60000;
            while (!record.exists() && System.currentTimeMillis() < deadline)
            {
                Thread.sleep(200);
            }
            assertTrue(record.exists(), "the route ran no command; daemon output:\n" + output);
            assertEquals("shutdown", Files.readString(record.toPath()).trim());
        }
        finally
        {
            daemon.destroyForcibly();
            daemon.waitFor(30, TimeUnit.SECONDS);
        }
    }

    private static int readPort(Process daemon, StringBuffer output) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(daemon.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null)
        {
            if (line.startsWith("PORT "))
            {
                int port = Integer.parseInt(line.substring(5).trim());
                // Keep reading the daemon's output so it never blocks on a full pipe.
                Thread drain = new Thread(() -> {
                    try
                    {
                        String next;
                        while ((next = reader.readLine()) != null)
                        {
                            output.append(next).append('\n');
                        }
                    }
                    catch (IOException ignored)
                    {
                    }
                });
                drain.setDaemon(true);
                drain.start();
                return port;
            }
        }
        throw new AssertionError("The daemon JVM printed no port");
    }
}
