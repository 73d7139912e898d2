package com.obvira.daemon.fileSystem.remote;

import com.obvira.daemon.TestSupport;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.client.subsystem.sftp.SftpClient;
import org.apache.sshd.client.subsystem.sftp.SftpClientFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.obvira.daemon.TestSupport.params;
import static com.obvira.daemon.TestSupport.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The remote file system: an SFTP host started by the daemon's own classes from the
 * panel stand-in's host list, with logins, uploads, the blacklist and the quota checked through
 * sshd's client, and the three session routes of the daemon's API server.
 */
class RemoteFileSystemHostsTest
{
    private static final String PASSWORD = "secret-password";

    private static int port;
    private static SshClient client;
    private static File aliceRoot;
    private static File carolRoot;

    @BeforeAll
    static void startHost() throws Exception
    {
        TestSupport.startApiServer();

        aliceRoot = new File(TestSupport.getRootDirectory(), "remote/alice");
        carolRoot = new File(TestSupport.getRootDirectory(), "remote/carol");
        File bobRoot = new File(TestSupport.getRootDirectory(), "remote/bob");
        assertTrue(aliceRoot.mkdirs() && carolRoot.mkdirs() && bobRoot.mkdirs());

        port = TestSupport.freePort();

        JsonObject host = new JsonObject();
        host.addProperty("implementation", "SFTP");
        host.addProperty("port", port);
        host.addProperty("isSecure", false);

        synchronized (TestSupport.getPanel()) {
            TestSupport.getPanel().array("remoteHosts").add(host);
            TestSupport.getPanel().array("remoteUsers").add(user("alice", aliceRoot, null, "exe"));
            TestSupport.getPanel().array("remoteUsers").add(user("bob", bobRoot, null));
            TestSupport.getPanel().array("remoteUsers").add(user("carol", carolRoot, 1L));
        }

        RemoteFileSystemHosts.start();

        client = SshClient.setUpDefaultClient();
        client.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
        client.start();
    }

    @AfterAll
    static void stopHost() throws Exception
    {
        if (client != null) {
            client.stop();
        }

        RemoteFileSystemHosts.stop();
    }

    @Test
    void goodPasswordLogsInAndBadPasswordIsRefused() throws Exception
    {
        try (ClientSession session = login("alice", PASSWORD)) {
            assertTrue(session.isAuthenticated());
        }

        assertThrows(IOException.class, () -> login("alice", "wrong-password").close());
        assertThrows(IOException.class, () -> login("nobody", PASSWORD).close());
        assertTrue(TestSupport.getPanel().getRequestLog().contains("POST infrastructure/node/daemon/filesystem/remote/user/authentication/authenticate"));
    }

    @Test
    void uploadsAndListsInTheUsersRootDirectory() throws Exception
    {
        try (ClientSession session = login("alice", PASSWORD);
             SftpClient sftp = SftpClientFactory.instance().createSftpClient(session)) {
            try (OutputStream output = sftp.write("hello.txt")) {
                output.write("hello over sftp".getBytes(StandardCharsets.UTF_8));
            }

            List<String> names = new ArrayList<>();
            for (SftpClient.DirEntry entry : sftp.readDir("/")) {
                names.add(entry.getFilename());
            }

            assertTrue(names.contains("hello.txt"), names.toString());
        }

        assertEquals("hello over sftp", Files.readString(new File(aliceRoot, "hello.txt").toPath()));
    }

    @Test
    void blacklistedExtensionIsRefused() throws Exception
    {
        try (ClientSession session = login("alice", PASSWORD);
             SftpClient sftp = SftpClientFactory.instance().createSftpClient(session)) {
            assertThrows(IOException.class, () -> {
                try (OutputStream output = sftp.write("tool.exe")) {
                    output.write("MZ".getBytes(StandardCharsets.UTF_8));
                }
            });

            List<String> names = new ArrayList<>();
            for (SftpClient.DirEntry entry : sftp.readDir("/")) {
                names.add(entry.getFilename());
            }
            assertFalse(names.contains("tool.exe"), names.toString());
        }

        File file = new File(aliceRoot, "tool.exe");
        assertTrue(!file.exists() || file.length() == 0);
    }

    @Test
    void quotaIsRefused() throws Exception
    {
        // carol's allocation is 1 (x 1e6 bytes); 2 MB cannot fit.
        byte[] chunk = new byte[64 * 1024];

        try (ClientSession session = login("carol", PASSWORD);
             SftpClient sftp = SftpClientFactory.instance().createSftpClient(session)) {
            // The refusal reaches the client as an SFTP failure status.
            assertThrows(IOException.class, () -> {
                try (OutputStream output = sftp.write("big.bin")) {
                    for (int i = 0; i < 32; i++) {
                        output.write(chunk);
                    }
                }
            });
        }

        long written = new File(carolRoot, "big.bin").length();
        assertTrue(written <= 1000000L, "written: " + written);
    }

    @Test
    void uploadThatFillsTheQuotaExactlyIsAccepted() throws Exception
    {
        // carol's allocation is 1 (x 1e6 bytes); a file of exactly 1,000,000 bytes fits.
        for (File file : carolRoot.listFiles()) {
            assertTrue(file.delete());
        }

        try (ClientSession session = login("carol", PASSWORD);
             SftpClient sftp = SftpClientFactory.instance().createSftpClient(session);
             OutputStream output = sftp.write("fits.bin")) {
            output.write(new byte[1000000]);
        }

        assertEquals(1000000L, new File(carolRoot, "fits.bin").length());
    }

    @Test
    void sessionRoutesListAndDisconnect() throws Exception
    {
        try (ClientSession session = login("bob", PASSWORD)) {
            // The daemon sees the client's side of the connection.
            InetSocketAddress local = (InetSocketAddress) session.getIoSession().getLocalAddress();

            JsonObject mine = findSession(request("GET", "/filesystem/remote/user/session/all", null), "bob", local.getPort());
            assertEquals("SFTP", mine.get("implementation").getAsJsonObject().get("name").getAsString());

            HttpResponse<String> forUser = request("GET", "/filesystem/remote/user/bob/session/all", null);
            assertEquals(1, sessions(forUser).size(), forUser.body());
            assertTrue(sessions(request("GET", "/filesystem/remote/user/carol/session/all", null)).size() == 0);

            HttpResponse<String> disconnect = request("DELETE", "/filesystem/remote/user/bob/session", params(
                "socket_host", mine.get("socketHost").getAsString(),
                "socket_port", String.valueOf(mine.get("socketPort").getAsInt())
            ));
            assertEquals(2, disconnect.statusCode() / 100, disconnect.body());

            session.waitFor(EnumSet.of(ClientSession.ClientSessionEvent.CLOSED), TimeUnit.SECONDS.toMillis(10));
            assertTrue(session.isClosed() || session.isClosing());

            long deadline = System.currentTimeMillis() + 10000;
            while (!sessions(request("GET", "/filesystem/remote/user/bob/session/all", null)).isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            assertTrue(sessions(request("GET", "/filesystem/remote/user/bob/session/all", null)).isEmpty());
        }
    }

    private static ClientSession login(String name, String password) throws IOException
    {
        ClientSession session = client.connect(name, "127.0.0.1", port).verify(10, TimeUnit.SECONDS).getSession();

        try {
            session.addPasswordIdentity(password);
            session.auth().verify(10, TimeUnit.SECONDS);
        } catch (IOException exception) {
            session.close();
            throw exception;
        }

        return session;
    }

    private static JsonObject user(String name, File rootDirectory, Long allocationSize, String... blacklisted)
    {
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty("password", PASSWORD);
        user.addProperty("rootDirectory", rootDirectory.getAbsolutePath());
        user.addProperty("allocationSize", allocationSize);

        JsonArray extensions = new JsonArray();
        Arrays.stream(blacklisted).forEach(extensions::add);
        user.add("blacklistedExtensions", extensions);

        return user;
    }

    /**
     * The sessions of a route's answer, whether or not the answer wraps them in "response".
     */
    private static JsonArray sessions(HttpResponse<String> response)
    {
        assertEquals(200, response.statusCode(), response.body());

        JsonElement body = JsonParser.parseString(response.body());
        return body.isJsonArray() ? body.getAsJsonArray() : body.getAsJsonObject().get("response").getAsJsonArray();
    }

    private static JsonObject findSession(HttpResponse<String> response, String userName, int socketPort)
    {
        for (JsonElement element : sessions(response)) {
            JsonObject session = element.getAsJsonObject();
            if (session.get("userName").getAsString().equals(userName) && session.get("socketPort").getAsInt() == socketPort) {
                return session;
            }
        }

        throw new AssertionError("No session of " + userName + " on port " + socketPort + " in " + response.body());
    }
}
