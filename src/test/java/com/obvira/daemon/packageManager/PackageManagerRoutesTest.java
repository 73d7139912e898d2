package com.obvira.daemon.packageManager;

import com.obvira.daemon.TestSupport;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.obvira.daemon.TestSupport.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Package and repository install/uninstall through apt-get and add-apt-repository on this Debian
 * machine, where it can (root, apt lists, the archive reachable); the error path always.
 */
class PackageManagerRoutesTest
{
    private static final String PACKAGE = "hello";

    private static final String REPOSITORY = "deb http://127.0.0.1:9/repo stable main";

    @BeforeAll
    static void start() throws Exception
    {
        TestSupport.startApiServer();
    }

    private static int run(String... command) throws Exception
    {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        return process.waitFor();
    }

    private static boolean installed(String name) throws Exception
    {
        Process process = new ProcessBuilder("dpkg-query", "-W", "-f=${Status}", name).redirectErrorStream(true).start();
        String status = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return status.contains("install ok installed");
    }

    private static boolean root()
    {
        return "root".equals(System.getProperty("user.name"));
    }

    @Test
    void unknownPackage() throws Exception
    {
        assumeTrue(root(), "apt-get needs root");

        HttpResponse<String> response = request("POST", "/packagemanager/nosuchpackage4242/install", null);
        assertEquals(400, response.statusCode(), response.body());
        assertEquals("Package nosuchpackage4242 could not be found", JsonParser.parseString(response.body()).getAsJsonObject().get("message").getAsString());
    }

    @Test
    void installAndUninstall() throws Exception
    {
        assumeTrue(root(), "apt-get needs root");
        assumeTrue(!installed(PACKAGE) && run("apt-get", "--yes", "--download-only", "install", PACKAGE) == 0,
                "the package " + PACKAGE + " can be fetched and is not installed yet");

        HttpResponse<String> response = request("POST", "/packagemanager/" + PACKAGE + "/install", null);
        assertEquals(204, response.statusCode(), response.body());
        assertTrue(installed(PACKAGE));

        response = request("DELETE", "/packagemanager/" + PACKAGE + "/uninstall", null);
        assertEquals(204, response.statusCode(), response.body());
        assertFalse(installed(PACKAGE));
    }

    @Test
    void repositoryInstallAndUninstall() throws Exception
    {
        assumeTrue(root() && new File("/usr/bin/add-apt-repository").exists(), "add-apt-repository as root");

        String name = Base64.getEncoder().encodeToString(REPOSITORY.getBytes(StandardCharsets.UTF_8));

        HttpResponse<String> response = request("POST", "/packagemanager/repository/" + name + "/install", null);
        assertEquals(204, response.statusCode(), response.body());
        assertTrue(sourcesContain(REPOSITORY), "the sources list the repository");

        response = request("DELETE", "/packagemanager/repository/" + name + "/uninstall", null);
        assertEquals(204, response.statusCode(), response.body());
        assertFalse(sourcesContain(REPOSITORY), "the repository is gone from the sources");
    }

    @Test
    void repositoryUninstallTakesAPlainName() throws Exception
    {
        assumeTrue(root() && new File("/usr/bin/add-apt-repository").exists(), "add-apt-repository as root");
        assumeTrue(run("grep", "-rqw", "contrib", "/etc/apt/sources.list", "/etc/apt/sources.list.d") != 0, "contrib is not enabled");

        // "contrib" reads as Base64 too; removing the component that is not there succeeds under its plain name only.
        HttpResponse<String> response = request("DELETE", "/packagemanager/repository/contrib/uninstall", null);
        assertEquals(204, response.statusCode(), response.body());
    }

    private static boolean sourcesContain(String line) throws Exception
    {
        File[] files = new File("/etc/apt/sources.list.d").listFiles();
        for (File file : files == null ? new File[0] : files)
        {
            for (String sourceLine : Files.readAllLines(file.toPath()))
            {
                if (sourceLine.trim().equals(line))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
