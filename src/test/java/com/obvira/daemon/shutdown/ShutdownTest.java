package com.obvira.daemon.shutdown;

import com.obvira.daemon.DaemonProcess;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The shutdown hook on SIGTERM, in its own JVM: it stops the child process and the API
 * server and resets an install left in progress.
 */
class ShutdownTest
{
    private static boolean isRunning(String marker)
    {
        return ProcessHandle.allProcesses().anyMatch(process ->
                process.info().commandLine().map(line -> line.contains("sleep " + marker)).orElse(false));
    }

    @Test
    void sigtermStopsServerAndChildProcess() throws Exception
    {
        File root = Files.createTempDirectory("daemon-shutdown").toFile();
        root.deleteOnExit();
        Files.writeString(new File(root, "daemon.properties").toPath(), "install.state=inProgress\n");
        int port;
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        String marker = Long.toString(600000 + (System.nanoTime() % 100000));

        File log = new File(root, "output.log");
        Process process = DaemonProcess.builder(List.of(), ShutdownHookMain.class.getName(), root.getPath(), Integer.toString(port), marker)
                .redirectOutput(log)
                .start();
        long deadline = System.currentTimeMillis() + 60_000;
        while (!(log.exists() && Files.readString(log.toPath()).contains("READY")) && process.isAlive()
                && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(100);
        }
        assertTrue(process.isAlive(), Files.readString(log.toPath()));
        try (Socket socket = new Socket("127.0.0.1", port))
        {
            assertTrue(socket.isConnected());
        }
        assertTrue(isRunning(marker), "child process is running");

        // SIGTERM
        process.destroy();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        String output = Files.readString(log.toPath());

        assertTrue(output.contains("Shutting down"), output);
        assertTrue(output.contains("Stopped ServerConnector") && output.contains("127.0.0.1:" + port), output);
        assertFalse(isRunning(marker), "child process was stopped by the hook");
        Properties properties = new Properties();
        try (FileInputStream input = new FileInputStream(new File(root, "daemon.properties")))
        {
            properties.load(input);
        }
        assertEquals("notInstalled", properties.getProperty("install.state"));
    }
}
