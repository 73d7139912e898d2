package com.obvira.daemon.fileSystem;

import com.obvira.daemon.TestSupport;
import com.obvira.daemon.fileSystem.file.hotlink.FileSystemFileHotlinks;
import com.obvira.daemon.initialization.implementation.services.FileSystemFileHotlinksServiceInitializer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.compressors.xz.XZCompressorOutputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.obvira.daemon.TestSupport.params;
import static com.obvira.daemon.TestSupport.request;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * File, directory, compression, upload, download and hotlink routes through the daemon's own server.
 */
class FileSystemRoutesTest
{
    private static final HttpClient client = HttpClient.newHttpClient();

    private File directory;

    @BeforeAll
    static void start() throws Exception
    {
        TestSupport.startApiServer();
    }

    @BeforeEach
    void makeDirectory() throws Exception
    {
        this.directory = Files.createTempDirectory(TestSupport.getRootDirectory().toPath(), "files").toFile();
    }

    private static String b64(File file)
    {
        return Base64.getEncoder().encodeToString(file.getPath().getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(String text)
    {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static HttpResponse<String> ok(HttpResponse<String> response)
    {
        assertTrue(response.statusCode() == 200 || response.statusCode() == 204, response.statusCode() + " " + response.body());
        return response;
    }

    private static JsonElement json(HttpResponse<String> response)
    {
        return JsonParser.parseString(ok(response).body());
    }

    private static String read(File file) throws Exception
    {
        return Files.readString(file.toPath());
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception
    {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call())
        {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(100);
        }
    }

    @Test
    void fileRoutes() throws Exception
    {
        File file = new File(this.directory, "a.txt");
        File other = new File(this.directory, "b.txt");
        ok(request("POST", "/filesystem/file", params("path", b64(file))));
        assertTrue(file.isFile());
        ok(request("PUT", "/filesystem/file", params("path", b64(file), "content", b64("hello"))));
        Files.writeString(other.toPath(), " world");
        ok(request("PUT", "/filesystem/file/append", params("path", b64(file), "sources", b64(other))));
        assertEquals("hello world", ok(request("GET", "/filesystem/file", params("path", b64(file)))).body());

        assertEquals(DigestUtils.md5Hex("hello world"), ok(request("GET", "/filesystem/file/checksum/md5", params("path", b64(file)))).body());
        assertEquals(DigestUtils.sha1Hex("hello world"), ok(request("GET", "/filesystem/file/checksum/sha1", params("path", b64(file)))).body());
        assertEquals(11, json(request("GET", "/filesystem/file/size", params("path", b64(file)))).getAsLong());
        assertTrue(ok(request("GET", "/filesystem/file/exists", params("path", b64(file)))).body().contains("true"));
        assertFalse(json(request("GET", "/filesystem/file/isdirectory", params("path", b64(file)))).getAsBoolean());
        assertEquals(11, json(request("GET", "/filesystem/file/properties", params("path", b64(file)))).getAsJsonObject().get("size").getAsLong());

        File copy = new File(this.directory, "c.txt");
        ok(request("POST", "/filesystem/file/copy", params("origin", b64(file), "destination", b64(copy))));
        assertEquals("hello world", read(copy));
        File moved = new File(this.directory, "d.txt");
        ok(request("POST", "/filesystem/file/move", params("origin", b64(copy), "destination", b64(moved))));
        assertFalse(copy.exists());
        assertEquals("hello world", read(moved));
        ok(request("DELETE", "/filesystem/file", params("path", b64(moved))));
        assertFalse(moved.exists());
    }

    @Test
    void writeKeepsBinaryContent() throws Exception
    {
        File file = new File(this.directory, "binary.bin");
        byte[] content = {(byte) 0xff, 0x00, (byte) 0x80, (byte) 0xc3, 0x28};
        ok(request("POST", "/filesystem/file", params("path", b64(file))));
        ok(request("PUT", "/filesystem/file", params("path", b64(file), "content", Base64.getEncoder().encodeToString(content))));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    void directoryRoutes() throws Exception
    {
        File created = new File(this.directory, "x/y");
        ok(request("POST", "/filesystem/file/directory", params("path", b64(created))));
        assertTrue(created.isDirectory());
        Files.writeString(new File(created, "f.txt").toPath(), "12345");

        JsonArray contents = json(request("GET", "/filesystem/file/directory/contents", params("path", b64(new File(this.directory, "x"))))).getAsJsonArray();
        assertEquals(1, contents.size());
        assertEquals("y", contents.get(0).getAsJsonObject().get("path").getAsString());
        assertEquals(2, json(request("GET", "/filesystem/file/directory/contents/walk", params("path", b64(new File(this.directory, "x"))))).getAsJsonArray().size());
        HttpResponse<String> walked = request("GET", "/filesystem/file/directory/contents/walk/directory", params("path", b64(new File(this.directory, "x"))));
        assertEquals(1, json(walked).getAsJsonArray().size());
        // A symbolic link is not followed by the size
        Files.createSymbolicLink(new File(this.directory, "x/link").toPath(), created.toPath());
        assertEquals("5", ok(request("GET", "/filesystem/file/directory/size", params("path", b64(new File(this.directory, "x"))))).body());

        File copied = new File(this.directory, "copied");
        ok(request("POST", "/filesystem/file/directory/copy", params("origin", b64(created), "destination", b64(copied))));
        assertEquals("12345", read(new File(copied, "f.txt")));
        File moved = new File(this.directory, "moved");
        ok(request("POST", "/filesystem/file/directory/move", params("origin", b64(copied), "destination", b64(moved))));
        assertFalse(copied.exists());
        File target = new File(this.directory, "target");
        ok(request("POST", "/filesystem/file/directory/move/contents", params("origin", b64(moved), "destination", b64(target))));
        assertTrue(new File(target, "f.txt").isFile());
        ok(request("DELETE", "/filesystem/file/directory", params("path", b64(target))));
        assertFalse(target.exists());
    }

    @Test
    void groupZipAndUnzip() throws Exception
    {
        File file = new File(this.directory, "a.txt");
        File sub = new File(this.directory, "sub");
        Files.writeString(file.toPath(), "aaa");
        assertTrue(sub.mkdir());
        Files.writeString(new File(sub, "b.txt").toPath(), "bbb");

        File zip = new File(this.directory, "out.zip");
        String files = "[{\"path\":\"" + b64(file) + "\"},{\"path\":\"" + b64(sub) + "\"}]";
        ok(request("POST", "/filesystem/file/group/compression/zip", params("files", files, "destination", b64(zip))));
        assertTrue(json(request("GET", "/filesystem/file/zip/size", params("path", b64(zip)))).getAsLong() == 6);

        File unpacked = new File(this.directory, "unpacked");
        assertTrue(unpacked.mkdir());
        ok(request("POST", "/filesystem/file/compression/unzip", params("origin", b64(zip), "destination", b64(unpacked))));
        assertEquals("aaa", read(new File(unpacked, "a.txt")));
        assertEquals("bbb", read(new File(unpacked, "sub/b.txt")));

        JsonArray exists = json(request("GET", "/filesystem/file/group/exists", params("files", b64(file) + "," + b64(new File(this.directory, "none"))))).getAsJsonArray();
        assertTrue(exists.get(0).getAsJsonObject().get("exists").getAsBoolean());
        assertFalse(exists.get(1).getAsJsonObject().get("exists").getAsBoolean());
    }

    @Test
    void directoryMoveReplacesNonEmptyDestination() throws Exception
    {
        File origin = new File(this.directory, "origin");
        File destination = new File(this.directory, "destination");
        assertTrue(origin.mkdir() && destination.mkdir());
        Files.writeString(new File(origin, "new.txt").toPath(), "new");
        Files.writeString(new File(destination, "old.txt").toPath(), "old");
        ok(request("POST", "/filesystem/file/directory/move", params("origin", b64(origin), "destination", b64(destination))));
        assertFalse(origin.exists());
        assertArrayEquals(new String[]{"new.txt"}, destination.list());
    }

    private static void tar(File tar, String name, String content) throws Exception
    {
        try (TarArchiveOutputStream output = new TarArchiveOutputStream(Files.newOutputStream(tar.toPath())))
        {
            byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            TarArchiveEntry entry = new TarArchiveEntry(name);
            entry.setSize(bytes.length);
            output.putArchiveEntry(entry);
            output.write(bytes);
            output.closeArchiveEntry();
        }
    }

    @Test
    void untarUngzipUnxz() throws Exception
    {
        File tar = new File(this.directory, "a.tar");
        tar(tar, "in/a.txt", "tarred");
        File gz = new File(this.directory, "a.tgz");
        try (OutputStream output = new GzipCompressorOutputStream(Files.newOutputStream(gz.toPath())))
        {
            Files.copy(tar.toPath(), output);
        }
        File xz = new File(this.directory, "a.txz");
        try (OutputStream output = new XZCompressorOutputStream(Files.newOutputStream(xz.toPath())))
        {
            Files.copy(tar.toPath(), output);
        }
        File out = new File(this.directory, "out");
        assertTrue(out.mkdir());

        ok(request("POST", "/filesystem/file/compression/untar", params("origin", b64(tar), "destination", b64(out))));
        assertEquals("tarred", read(new File(out, "in/a.txt")));
        Files.delete(new File(out, "in/a.txt").toPath());
        ok(request("POST", "/filesystem/file/compression/untar", params("origin", b64(xz), "destination", b64(out))));
        assertEquals("tarred", read(new File(out, "in/a.txt")));
        Files.delete(new File(out, "in/a.txt").toPath());
        ok(request("POST", "/filesystem/file/compression/untar", params("origin", b64(gz), "destination", b64(out))));
        assertEquals("tarred", read(new File(out, "in/a.txt")));

        assertEquals(new File(out, "a.tar").getPath(), ok(request("POST", "/filesystem/file/compression/ungzip", params("origin", b64(gz), "destination", b64(out)))).body());
        assertEquals(DigestUtils.md5Hex(Files.readAllBytes(tar.toPath())), DigestUtils.md5Hex(Files.readAllBytes(new File(out, "a.tar").toPath())));
        Files.delete(tar.toPath());
        assertEquals(tar.getPath(), ok(request("POST", "/filesystem/file/compression/unxz", params("origin", b64(xz)))).body());
        assertTrue(tar.isFile());

        // An entry that would leave the target directory is refused
        File evil = new File(this.directory, "evil.tar");
        tar(evil, "../evil.txt", "evil");
        assertEquals(400, request("POST", "/filesystem/file/compression/untar", params("origin", b64(evil), "destination", b64(out))).statusCode());
        assertFalse(new File(this.directory, "evil.txt").exists());
    }

    @Test
    void untarLeavesNoDecompressedCopy() throws Exception
    {
        File tar = new File(this.directory, "b.tar");
        tar(tar, "b.txt", "tarred");
        File gz = new File(this.directory, "b.tgz");
        try (OutputStream output = new GzipCompressorOutputStream(Files.newOutputStream(gz.toPath())))
        {
            Files.copy(tar.toPath(), output);
        }
        Files.delete(tar.toPath());
        ok(request("POST", "/filesystem/file/compression/untar", params("origin", b64(gz))));
        assertEquals("tarred", read(new File(this.directory, "b.txt")));
        String[] left = this.directory.list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{"b.tgz", "b.txt"}, left);
    }

    private static HttpResponse<String> writeChunk(String session, int chunk, String content) throws Exception
    {
        String boundary = "chunkboundary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"chunkContent\"; filename=\"chunk\"\r\n"
            + "Content-Type: application/octet-stream\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + TestSupport.startApiServer().getPort()
                + "/filesystem/file/upload/session/" + session + "/chunk/" + chunk + "/write"))
            .header("x-daemon-token", TestSupport.TOKEN)
            .header("Content-Type", "multipart/form-data; boundary=" + boundary)
            .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void uploadInTwoChunks() throws Exception
    {
        File destination = new File(this.directory, "up/loaded.txt");
        String session = ok(request("POST", "/filesystem/file/upload/session", params("destination", b64(destination), "chunkCount", "2"))).body();
        assertTrue(json(request("GET", "/filesystem/file/upload/session/" + session + "/exists", null)).getAsBoolean());

        assertFalse(json(writeChunk(session, 2, "second")).getAsJsonObject().get("hasReceivedAll").getAsBoolean());
        JsonObject state = json(request("GET", "/filesystem/file/upload/session/" + session, null)).getAsJsonObject();
        assertFalse(state.getAsJsonArray("chunks").get(0).getAsJsonObject().get("hasReceived").getAsBoolean());
        assertTrue(state.getAsJsonArray("chunks").get(1).getAsJsonObject().get("hasReceived").getAsBoolean());
        assertEquals(400, writeChunk(session, 2, "again").statusCode());

        assertTrue(json(writeChunk(session, 1, "first ")).getAsJsonObject().get("hasReceivedAll").getAsBoolean());
        assertEquals("first second", read(destination));
        assertFalse(json(request("GET", "/filesystem/file/upload/session/" + session + "/exists", null)).getAsBoolean());

        String other = ok(request("POST", "/filesystem/file/upload/session", params("destination", b64(destination), "chunkCount", "1"))).body();
        ok(request("DELETE", "/filesystem/file/upload/session/" + other, null));
        assertEquals(400, request("DELETE", "/filesystem/file/upload/session/" + other, null).statusCode());
    }

    @Test
    void downloadSyncAndAsync() throws Exception
    {
        byte[] content = "downloaded content".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream output = exchange.getResponseBody())
            {
                output.write(content);
            }
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try
        {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File destination = new File(this.directory, "sync.txt");
            ok(request("POST", "/filesystem/file/download", params("destination", b64(destination), "url", b64(base + "/file"))));
            assertEquals("downloaded content", read(destination));

            File async = new File(this.directory, "async.txt");
            String session = ok(request("POST", "/filesystem/file/download/async", params("destination", b64(async), "url", b64(base + "/file")))).body();
            waitUntil(() -> json(request("GET", "/filesystem/file/download/session/" + session, null)).getAsJsonObject().get("hasEnded").getAsBoolean());
            JsonObject result = json(request("GET", "/filesystem/file/download/session/" + session, null)).getAsJsonObject();
            assertTrue(result.get("hasSucceeded").getAsBoolean());
            assertEquals(1.0, result.get("progressPercentage").getAsDouble());
            assertEquals("downloaded content", read(async));

            String missing = ok(request("POST", "/filesystem/file/download/async", params("destination", b64(new File(this.directory, "m.txt")), "url", b64(base + "/missing")))).body();
            waitUntil(() -> json(request("GET", "/filesystem/file/download/session/" + missing, null)).getAsJsonObject().get("hasEnded").getAsBoolean());
            JsonObject failed = json(request("GET", "/filesystem/file/download/session/" + missing, null)).getAsJsonObject();
            assertFalse(failed.get("hasSucceeded").getAsBoolean());
            assertEquals("FILE_NOT_FOUND", failed.get("code").getAsString());
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    void hotlinkUpdateAndServe() throws Exception
    {
        File file = new File(this.directory, "served.txt");
        Files.writeString(file.toPath(), "served file");
        File shared = new File(this.directory, "shared");
        assertTrue(new File(shared, "sub").mkdirs());
        Files.writeString(new File(shared, "sub/inner.txt").toPath(), "inner file");
        Files.writeString(new File(this.directory, "secret.txt").toPath(), "secret");
        Files.createSymbolicLink(new File(shared, "escape").toPath(), this.directory.toPath());

        JsonArray hotlinks = new JsonArray();
        hotlinks.add(JsonParser.parseString("{\"id\":\"h-file\",\"isDirectory\":false,\"path\":" + new Gson().toJson(file.getPath()) + "}"));
        hotlinks.add(JsonParser.parseString("{\"id\":\"h-dir\",\"isDirectory\":true,\"path\":" + new Gson().toJson(shared.getPath()) + "}"));
        TestSupport.getPanel().getState().add("hotlinks", hotlinks);
        // The start fills the hotlinks through its service initializer, the route refreshes them
        FileSystemFileHotlinks.setAll(new ArrayList<>());
        new FileSystemFileHotlinksServiceInitializer().initialize();
        assertTrue(FileSystemFileHotlinks.exists("h-file") && FileSystemFileHotlinks.exists("h-dir"));
        FileSystemFileHotlinks.setAll(new ArrayList<>());
        ok(request("PUT", "/filesystem/file/hotlink/update/all", null));

        assertEquals("served file", ok(request("GET", "/filesystem/file/hotlink/h-file/serve", null, null)).body());
        assertEquals("inner file", ok(request("GET", "/filesystem/file/hotlink/h-dir/serve/sub/inner.txt", null, null)).body());
        assertEquals(400, request("GET", "/filesystem/file/hotlink/h-dir/serve/escape/secret.txt", null, null).statusCode());
        assertEquals(400, request("GET", "/filesystem/file/hotlink/none/serve", null, null).statusCode());
        assertEquals(404, request("GET", "/filesystem/file/hotlink/h-dir/serve/sub/none.txt", null, null).statusCode());
    }

    @Test
    void errorPaths() throws Exception
    {
        File file = new File(this.directory, "e.txt");
        HttpResponse<String> missing = request("GET", "/filesystem/file", null);
        assertEquals(400, missing.statusCode());
        assertTrue(missing.body().contains("Parameter \\\"path\\\" is required"), missing.body());

        assertEquals(400, request("GET", "/filesystem/file", params("path", b64(file))).statusCode());
        assertEquals(404, request("GET", "/filesystem/file/checksum/md5", params("path", b64(file))).statusCode());
        assertEquals(404, request("DELETE", "/filesystem/file/directory", params("path", b64(file))).statusCode());
        assertEquals(404, request("POST", "/filesystem/file/compression/untar", params("origin", b64(file))).statusCode());

        ok(request("POST", "/filesystem/file", params("path", b64(file))));
        assertEquals(409, request("POST", "/filesystem/file", params("path", b64(file))).statusCode());
        assertEquals(409, request("POST", "/filesystem/file/directory", params("path", b64(this.directory))).statusCode());
    }
}
