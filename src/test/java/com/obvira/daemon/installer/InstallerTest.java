package com.obvira.daemon.installer;

import com.obvira.daemon.DaemonProcess;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.panel.PanelStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * The installer and uninstall in their own JVM, against the panel stand-in over http.
 */
class InstallerTest
{
    private static final String TOKEN = "installer-test-token";
    private static final String PASSWORD = "key-store-password";

    private static PanelStandIn panel;
    private static File keyStore;

    @BeforeAll
    static void start() throws Exception
    {
        JsonObject state = new JsonObject();
        JsonArray tokens = new JsonArray();
        tokens.add(TOKEN);
        state.add("tokens", tokens);
        panel = PanelStandIn.start(0, state);

        keyStore = Files.createTempFile("daemon-installer", ".jks").toFile();
        keyStore.deleteOnExit();
        KeyStore store = KeyStore.getInstance("JKS");
        store.load(null, null);
        try (FileOutputStream output = new FileOutputStream(keyStore))
        {
            store.store(output, PASSWORD.toCharArray());
        }
    }

    @AfterAll
    static void stop()
    {
        panel.stop();
    }

    private static File newRoot() throws IOException
    {
        File directory = Files.createTempDirectory("daemon-installer").toFile();
        directory.deleteOnExit();
        return directory;
    }

    private static Properties properties(File root) throws IOException
    {
        Properties properties = new Properties();
        try (FileInputStream input = new FileInputStream(new File(root, "daemon.properties")))
        {
            properties.load(input);
        }
        return properties;
    }

    private static boolean panelRegistered(File root)
    {
        for (var file : panel.array("registeredFiles"))
        {
            if (file.getAsJsonObject().get("path").getAsString().equals(root.getPath()))
            {
                return true;
            }
        }
        return false;
    }

    private static File install() throws Exception
    {
        File root = newRoot();
        DaemonProcess daemon = DaemonProcess.run("-dev", "-install-only", "-root-directory", root.getPath(),
                "-installer-api-domain", "127.0.0.1:" + panel.getPort(),
                "-installer-api-is-secure", "false",
                "-installer-authentication-token", TOKEN,
                "-installer-keystore-file", keyStore.getPath(),
                "-installer-keystore-password", PASSWORD,
                "-installer-keystore-self-signed");
        assertEquals(0, daemon.exitCode, daemon.output);
        return root;
    }

    @Test
    void installWithArguments() throws Exception
    {
        File root = install();

        Properties properties = properties(root);
        assertEquals("installed", properties.getProperty("install.state"));
        assertEquals("127.0.0.1:" + panel.getPort(), properties.getProperty("api.client.domain"));
        assertEquals("1", properties.getProperty("api.client.version"));
        assertEquals("false", properties.getProperty("api.client.security.enabled"));
        assertEquals(TOKEN, properties.getProperty("authentication.token"));
        assertEquals(keyStore.getPath(), properties.getProperty("security.keystore.file"));
        assertEquals(PASSWORD, properties.getProperty("security.keystore.password"));
        assertEquals("true", properties.getProperty("security.keystore.isSelfSigned"));
        assertTrue(panelRegistered(root));
    }

    @Test
    void wrongKeyStorePasswordLeavesItNotInstalled() throws Exception
    {
        File root = newRoot();
        DaemonProcess daemon = DaemonProcess.run("-dev", "-install-only", "-root-directory", root.getPath(),
                "-installer-api-domain", "127.0.0.1:" + panel.getPort(),
                "-installer-authentication-token", TOKEN,
                "-installer-keystore-file", keyStore.getPath(),
                "-installer-keystore-password", "wrong",
                "-installer-keystore-self-signed");

        assertEquals(1, daemon.exitCode, daemon.output);
        assertTrue(daemon.output.contains("Invalid keystore password"), daemon.output);
        assertEquals("notInstalled", properties(root).getProperty("install.state"));
    }

    /**
     * The token typed on stdin is checked against the domain given as an argument.
     */
    @Test
    void typedTokenIsCheckedAgainstTheDomainArgument() throws Exception
    {
        File root = newRoot();
        DaemonProcess daemon = DaemonProcess.run(List.of(), "wrong-token\n" + TOKEN + "\n",
                "-dev", "-install-only", "-root-directory", root.getPath(),
                "-installer-api-domain", "127.0.0.1:" + panel.getPort(),
                "-installer-api-is-secure", "false",
                "-installer-keystore-file", keyStore.getPath(),
                "-installer-keystore-password", PASSWORD,
                "-installer-keystore-self-signed");

        assertEquals(0, daemon.exitCode, daemon.output);
        assertTrue(daemon.output.contains("Token is invalid"), daemon.output);
        assertEquals(TOKEN, properties(root).getProperty("authentication.token"));
    }

    /**
     * The questions through text-io reading stdin, each answered once with a mistake first. The
     * domain must pass the domain check, so it is a name that this JVM's hosts file maps to
     * 127.0.0.1, and the token check reaches the panel on port 80.
     */
    @Test
    void installInteractively() throws Exception
    {
        boolean portIsFree;
        try (ServerSocket socket = new ServerSocket(80, 0, InetAddress.getLoopbackAddress()))
        {
            portIsFree = true;
        }
        catch (IOException e)
        {
            portIsFree = false;
        }
        assumeTrue(portIsFree, "port 80 of 127.0.0.1 is needed for a domain without a port");

        JsonObject state = new JsonObject();
        JsonArray tokens = new JsonArray();
        tokens.add(TOKEN);
        state.add("tokens", tokens);
        PanelStandIn panel80 = PanelStandIn.start(80, state);
        try
        {
            File hosts = Files.createTempFile("daemon-installer", ".hosts").toFile();
            hosts.deleteOnExit();
            Files.writeString(hosts.toPath(), "127.0.0.1 panel.example.com\n");
            File root = newRoot();

            String answers = String.join("\n",
                    "not_a_domain", "panel.example.com",
                    "wrong-token", TOKEN,
                    "/no/such/key/store.jks", keyStore.getPath(),
                    "wrong-password", PASSWORD,
                    "2", "");
            DaemonProcess daemon = DaemonProcess.run(List.of("-Djdk.net.hosts.file=" + hosts.getPath()), answers,
                    "-dev", "-install-only", "-root-directory", root.getPath(), "-installer-api-is-secure", "false");

            assertEquals(0, daemon.exitCode, daemon.output);
            assertTrue(daemon.output.contains("Invalid domain"), daemon.output);
            assertTrue(daemon.output.contains("Token is invalid"), daemon.output);
            assertTrue(daemon.output.contains("Key store does not exist"), daemon.output);
            Properties properties = properties(root);
            assertEquals("installed", properties.getProperty("install.state"));
            assertEquals("panel.example.com", properties.getProperty("api.client.domain"));
            assertEquals(TOKEN, properties.getProperty("authentication.token"));
            assertEquals(keyStore.getPath(), properties.getProperty("security.keystore.file"));
            assertEquals(PASSWORD, properties.getProperty("security.keystore.password"));
            assertEquals("false", properties.getProperty("security.keystore.isSelfSigned"));
            assertTrue(panel80.getRequestLog().contains("POST infrastructure/node/daemon/filesystem/file/registered"));
        }
        finally
        {
            panel80.stop();
        }
    }

    @Test
    void uninstallInstalledAndNotInstalled() throws Exception
    {
        File root = install();

        DaemonProcess first = DaemonProcess.run("-dev", "-uninstall", "-root-directory", root.getPath());
        assertEquals(0, first.exitCode, first.output);
        assertFalse(new File(root, "daemon.properties").exists());

        DaemonProcess second = DaemonProcess.run("-dev", "-uninstall", "-root-directory", root.getPath());
        assertEquals(1, second.exitCode, second.output);
        assertTrue(second.output.contains("Daemon is not currently installed"), second.output);
    }
}
