package com.obvira.daemon.fileSystem.ftp;

import com.obvira.daemon.TestSupport;
import com.obvira.daemon.fileSystem.ftp.server.FtpServer;
import com.obvira.daemon.initialization.implementation.services.FtpServerServiceInitializer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The FTP server, started by the start's service initializer, against the panel stand-in's FTP
 * users, spoken to in plain FTP: login, a listing that leaves out unreadable extensions, an upload
 * and download, and an upload refused for an extension that is not writeable.
 */
class FtpServerTest
{
    private static File home;

    @BeforeAll
    static void start() throws Exception
    {
        TestSupport.init();

        home = new File(TestSupport.getRootDirectory(), "ftp/fred");
        assertTrue(home.mkdirs());
        Files.writeString(new File(home, "notes.txt").toPath(), "hello");
        Files.writeString(new File(home, "tool.exe").toPath(), "MZ");

        JsonObject user = new JsonObject();
        user.addProperty("name", "fred");
        user.addProperty("password", "ftp-password");
        user.addProperty("directory", home.getAbsolutePath());
        JsonArray extensions = new JsonArray();
        extensions.add("txt");
        user.add("writeableExtensions", extensions);
        user.add("readableExtensions", extensions);

        synchronized (TestSupport.getPanel()) {
            TestSupport.getPanel().array("ftpUsers").add(user);
        }

        FtpServer.getInstance().setPort(TestSupport.freePort());
        new FtpServerServiceInitializer().initialize();
    }

    @AfterAll
    static void stop() throws Exception
    {
        new FtpServerServiceInitializer().destroy();
    }

    @Test
    void loginListAndUploadRules() throws Exception
    {
        try (Socket control = new Socket("127.0.0.1", FtpServer.getInstance().getPort())) {
            BufferedReader input = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
            Writer output = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.UTF_8);

            assertEquals(220, reply(input, output, null));
            assertEquals(331, reply(input, output, "USER fred"));
            assertEquals(530, reply(input, output, "PASS wrong-password"));
            assertEquals(331, reply(input, output, "USER fred"));
            assertEquals(230, reply(input, output, "PASS ftp-password"));

            String listing;
            try (Socket data = passive(input, output)) {
                assertEquals(150, reply(input, output, "NLST"));
                listing = new String(data.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            }
            assertEquals(226, reply(input, output, null));
            assertTrue(listing.contains("notes.txt"), listing);
            assertFalse(listing.contains("tool.exe"), listing);

            try (Socket data = passive(input, output)) {
                assertEquals(150, reply(input, output, "STOR upload.txt"));
                data.getOutputStream().write("uploaded".getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(226, reply(input, output, null));
            try (Socket data = passive(input, output)) {
                assertEquals(150, reply(input, output, "RETR upload.txt"));
                assertEquals("uploaded", new String(data.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            }
            assertEquals(226, reply(input, output, null));

            try (Socket data = passive(input, output)) {
                assertEquals(550, reply(input, output, "STOR upload.exe"));
            }
            assertFalse(new File(home, "upload.exe").exists());

            reply(input, output, "QUIT");
        }
    }

    private static Socket passive(BufferedReader input, Writer output) throws Exception
    {
        output.write("PASV\r\n");
        output.flush();
        String line = lastLine(input);
        assertTrue(line.startsWith("227"), line);

        String[] numbers = line.substring(line.indexOf('(') + 1, line.indexOf(')')).split(",");
        return new Socket("127.0.0.1", Integer.parseInt(numbers[4]) * 256 + Integer.parseInt(numbers[5]));
    }

    /**
     * Sends a command (none: only reads) and returns the reply code.
     */
    private static int reply(BufferedReader input, Writer output, String command) throws Exception
    {
        if (command != null) {
            output.write(command + "\r\n");
            output.flush();
        }

        return Integer.parseInt(lastLine(input).substring(0, 3));
    }

    private static String lastLine(BufferedReader input) throws Exception
    {
        String line;
        while ((line = input.readLine()) != null) {
            if (line.length() > 3 && line.charAt(3) == ' ') {
                return line;
            }
        }

        throw new AssertionError("The FTP server closed the connection");
    }
}
