package com.obvira.daemon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.license.LicenseServerStandIn;
import stubs.panel.PanelStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The start in its own JVM, against the panel and licence stand-ins: it runs up to the
 * licence step, which the licence stand-in always refuses.
 */
class StartTest
{
    private static final String TOKEN = "start-test-token";

    private static PanelStandIn panel;
    private static LicenseServerStandIn licenseServer;

    @BeforeAll
    static void startStandIns() throws Exception
    {
        JsonObject state = new JsonObject();
        JsonArray tokens = new JsonArray();
        tokens.add(TOKEN);
        state.add("tokens", tokens);
        JsonObject license = new JsonObject();
        license.addProperty("hash", "0123456789abcdef");
        license.addProperty("syncHasTimedOut", false);
        state.add("license", license);
        panel = PanelStandIn.start(0, state);
        licenseServer = new LicenseServerStandIn().listen(0);
    }

    @AfterAll
    static void stopStandIns()
    {
        panel.stop();
        licenseServer.stop();
    }

    /**
     * A root directory holding an installed daemon.properties pointing at the stand-ins (with or
     * without the API client domain), its dependencies recorded as installed.
     */
    private static File rootDirectory(boolean withDomain) throws Exception
    {
        File directory = Files.createTempDirectory("daemon-start").toFile();
        directory.deleteOnExit();
        Files.writeString(new File(directory, "daemon.properties").toPath(), String.join("\n",
                "install.state=installed",
                withDomain ? "api.client.domain=127.0.0.1:" + panel.getPort() : "",
                "api.client.version=1",
                "api.client.security.enabled=false",
                "authentication.token=" + TOKEN,
                "license.api.client.address=http://127.0.0.1:" + licenseServer.getPort() + "/v1/",
                "dependencies=LinuxPrerequisites,LinuxCGroups,LinuxNetTools,LinuxDocker,ProcessUsage",
                ""));
        return directory;
    }

    @Test
    void startEndsAtTheLicenceStep() throws Exception
    {
        File root = rootDirectory(true);

        DaemonProcess daemon = DaemonProcess.run("-dev", "-root-directory", root.getPath());

        assertEquals(1, daemon.exitCode, daemon.output);
        assertTrue(daemon.output.contains("Using " + root.getPath() + " as root directory"), daemon.output);
        assertTrue(daemon.output.contains("Using " + new File(root, "daemon.properties").getPath() + " as default config file"), daemon.output);
        assertTrue(daemon.output.contains("Using API client http://127.0.0.1:" + panel.getPort() + "/v1"), daemon.output);
        assertTrue(daemon.output.contains("Binding to IP"), daemon.output);
        assertTrue(daemon.output.contains("License domain 127.0.0.1:" + panel.getPort() + " could not be found"), daemon.output);
        assertTrue(panel.getRequestLog().contains("GET infrastructure/node/daemon/license"));
    }

    @Test
    void missingApiClientDomainStopsEarlier() throws Exception
    {
        DaemonProcess daemon = DaemonProcess.run("-dev", "-root-directory", rootDirectory(false).getPath());

        assertEquals(1, daemon.exitCode, daemon.output);
        assertTrue(daemon.output.contains("No domain is set"), daemon.output);
        assertFalse(daemon.output.contains("License domain"), daemon.output);
    }

    @Test
    void withoutDevItRefusesToRun() throws Exception
    {
        DaemonProcess daemon = DaemonProcess.run("-root-directory", rootDirectory(true).getPath());

        assertEquals(1, daemon.exitCode, daemon.output);
        assertTrue(daemon.output.contains("Can not be ran directly"), daemon.output);
        assertFalse(daemon.output.contains("root directory"), daemon.output);
    }
}
