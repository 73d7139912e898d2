package com.obvira.daemon.system.user;

import com.obvira.daemon.TestSupport;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.obvira.daemon.TestSupport.params;
import static com.obvira.daemon.TestSupport.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * A system user created, read, given a password and a home directory, assigned a file and deleted
 * through the routes (needs root, useradd/usermod/userdel/chpasswd, openssl and perl's crypt).
 */
class SystemUserRoutesTest
{
    private static final String NAME = "fdemo" + (ProcessHandle.current().pid() % 100000);

    @BeforeAll
    static void start() throws Exception
    {
        assumeTrue("root".equals(System.getProperty("user.name")), "system users need root");
        TestSupport.startApiServer();
    }

    @AfterAll
    static void cleanUp() throws Exception
    {
        if (run("id", NAME).startsWith("0:"))
        {
            run("userdel", NAME);
        }
    }

    /**
     * Runs a command, giving "exitCode:output".
     */
    private static String run(String... command) throws Exception
    {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        return process.waitFor() + ":" + output;
    }

    private static String shadowHash() throws Exception
    {
        for (String line : Files.readAllLines(Path.of("/etc/shadow")))
        {
            String[] fields = line.split(":");
            if (fields[0].equals(NAME))
            {
                return fields[1];
            }
        }
        return null;
    }

    private static boolean passwordMatches(String password, String hash) throws Exception
    {
        return run("perl", "-e", "print crypt($ARGV[0], $ARGV[1]) eq $ARGV[1] ? 'yes' : 'no'", password, hash).equals("0:yes");
    }

    private static String base64(String value)
    {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void userLifeCycle() throws Exception
    {
        // Create, with shell characters in the password.
        String password = "first pw'\"$x";
        HttpResponse<String> response = request("POST", "/system/user/" + NAME, params("password", password));
        assertEquals(204, response.statusCode(), response.body());
        assertEquals("true", request("GET", "/system/user/" + NAME + "/exists", null).body());
        assertTrue(passwordMatches(password, shadowHash()), "password set at creation");

        // Creating it again is refused.
        assertEquals(400, request("POST", "/system/user/" + NAME, params("password", password)).statusCode());

        // Get: the uid the system gives.
        response = request("GET", "/system/user/" + NAME, null);
        assertEquals(200, response.statusCode(), response.body());
        assertEquals(run("id", "-u", NAME), "0:" + JsonParser.parseString(response.body()).getAsJsonObject().get("uuid").getAsString());

        // Password.
        String newPassword = "new pw$`\"' |;x";
        response = request("PUT", "/system/user/" + NAME + "/authentication/password", params("password", newPassword));
        assertEquals(204, response.statusCode(), response.body());
        assertTrue(passwordMatches(newPassword, shadowHash()), "new password set");
        assertFalse(passwordMatches(password, shadowHash()));

        // Home directory (with a space in its path).
        File home = Files.createTempDirectory("home dir").toFile();
        home.deleteOnExit();
        response = request("PUT", "/system/user/" + NAME + "/filesystem/file/home", params("path", base64(home.getPath())));
        assertEquals(204, response.statusCode(), response.body());
        assertEquals(home.getPath(), run("getent", "passwd", NAME).split(":")[6]);

        // Permissions on two files.
        File first = new File(home, "a file.txt");
        File second = new File(home, "b'file.txt");
        Files.writeString(first.toPath(), "a");
        Files.writeString(second.toPath(), "b");
        response = request("PUT", "/system/user/" + NAME + "/filesystem/file/permission/assign",
                params("paths", base64(first.getPath()) + "," + base64(second.getPath())));
        assertEquals(204, response.statusCode(), response.body());
        assertEquals(NAME, Files.getOwner(first.toPath()).getName());
        assertEquals(NAME, Files.getOwner(second.toPath()).getName());

        // Delete.
        response = request("DELETE", "/system/user/" + NAME, null);
        assertEquals(204, response.statusCode(), response.body());
        assertEquals("false", request("GET", "/system/user/" + NAME + "/exists", null).body());
        assertNotEquals('0', run("id", NAME).charAt(0));
        Files.delete(first.toPath());
        Files.delete(second.toPath());
    }

    @Test
    void unknownUser() throws Exception
    {
        assertEquals("false", request("GET", "/system/user/nosuchuser4242/exists", null).body());

        HttpResponse<String> response = request("GET", "/system/user/nosuchuser4242", null);
        assertEquals(404, response.statusCode());
        assertTrue(JsonParser.parseString(response.body()).getAsJsonObject().has("message"), response.body());

        assertEquals(404, request("DELETE", "/system/user/nosuchuser4242", null).statusCode());
        assertEquals(404, request("PUT", "/system/user/nosuchuser4242/authentication/password", params("password", "x")).statusCode());
    }
}
