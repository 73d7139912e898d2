package com.obvira.daemon.system;

import com.obvira.daemon.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oshi.SystemInfo;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HWPartition;
import oshi.software.os.OSFileStore;

import static com.obvira.daemon.TestSupport.params;
import static com.obvira.daemon.TestSupport.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The system routes answer with values of this machine (compared with what oshi and the JVM see).
 */
class SystemRoutesTest
{
    private static final SystemInfo systemInfo = new SystemInfo();

    @BeforeAll
    static void start() throws Exception
    {
        TestSupport.startApiServer();
    }

    private static JsonElement get(String path, Map<String, String> parameters) throws Exception
    {
        HttpResponse<String> response = request("GET", path, parameters);
        assertEquals(200, response.statusCode(), response.body());
        return JsonParser.parseString(response.body());
    }

    private static String base64(String value)
    {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void usage() throws Exception
    {
        JsonObject usage = get("/system/usage", null).getAsJsonObject();
        double percentage = usage.getAsJsonObject("cpu").get("percentage").getAsDouble();
        assertTrue(percentage >= 0 && percentage <= 100, "cpu percentage " + percentage);
        assertEquals(systemInfo.getHardware().getProcessor().getLogicalProcessorCount(), usage.getAsJsonObject("cpu").get("count").getAsInt());
        assertEquals(systemInfo.getHardware().getMemory().getTotal(), usage.getAsJsonObject("ram").get("total").getAsLong());
        assertTrue(usage.getAsJsonObject("ram").get("free").getAsLong() > 0);
    }

    @Test
    void info() throws Exception
    {
        JsonObject info = get("/system/info", null).getAsJsonObject();
        assertEquals(systemInfo.getHardware().getProcessor().getLogicalProcessorCount(), info.getAsJsonObject("cpu").get("logicalProcessorCount").getAsInt());
        assertEquals(systemInfo.getHardware().getMemory().getTotal(), info.getAsJsonObject("ram").get("total").getAsLong());
        assertEquals(systemInfo.getHardware().getDiskStores().size(), info.getAsJsonObject("storage").getAsJsonArray("disks").size());
        assertEquals(OperatingSystem.getArchitecture().getName(), info.getAsJsonObject("operatingSystem").get("architecture").getAsString());
    }

    @Test
    void statistics() throws Exception
    {
        JsonObject statistics = get("/system/statistics", null).getAsJsonObject();
        assertTrue(statistics.has("cpuTemperature") && statistics.has("cpuVoltage"), statistics.toString());
    }

    @Test
    void fileStores() throws Exception
    {
        JsonArray stores = get("/system/os/filesystem/filestore/all", null).getAsJsonArray();
        assertEquals(systemInfo.getOperatingSystem().getFileSystem().getFileStores().size(), stores.size());

        boolean hasRoot = false;
        for (JsonElement store : stores)
        {
            hasRoot |= store.getAsJsonObject().get("mount").getAsString().equals("/");
        }
        assertTrue(hasRoot, stores.toString());

        // The store of a path is the one mounted deepest above it.
        String expected = "/";
        for (OSFileStore store : systemInfo.getOperatingSystem().getFileSystem().getFileStores())
        {
            if ("/var/tmp".startsWith(store.getMount() + "/") && store.getMount().length() > expected.length())
            {
                expected = store.getMount();
            }
        }
        assertEquals(expected, get("/system/os/filesystem/filestore/forpath", params("path", base64("/var/tmp"))).getAsJsonObject().get("mount").getAsString());
    }

    @Test
    void partitionForPath() throws Exception
    {
        // What oshi reports for the partition mounted deepest above /var/tmp (none on a machine
        // whose disks carry no partition table).
        HWPartition expected = null;
        for (HWDiskStore diskStore : systemInfo.getHardware().getDiskStores())
        {
            for (HWPartition partition : diskStore.getPartitions())
            {
                String mountPoint = partition.getMountPoint();
                if (!mountPoint.isEmpty() && (mountPoint.equals("/") || "/var/tmp".equals(mountPoint) || "/var/tmp".startsWith(mountPoint + "/"))
                        && (expected == null || mountPoint.length() > expected.getMountPoint().length()))
                {
                    expected = partition;
                }
            }
        }

        HttpResponse<String> response = request("GET", "/system/storage/partition/forpath", params("path", base64("/var/tmp")));
        if (expected == null)
        {
            assertEquals(204, response.statusCode(), response.body());
        }
        else
        {
            assertEquals(200, response.statusCode(), response.body());
            assertEquals(expected.getMountPoint(), JsonParser.parseString(response.body()).getAsJsonObject().get("mountPoint").getAsString());
        }

        assertEquals(400, request("GET", "/system/storage/partition/forpath", null).statusCode());
    }

    @Test
    void environment() throws Exception
    {
        JsonObject variables = get("/system/environment/variable/all", null).getAsJsonObject();
        assertEquals(System.getenv("PATH"), variables.get("PATH").getAsString());
        assertEquals(System.getenv().size(), variables.size());
    }

    @Test
    void uptime() throws Exception
    {
        long uptime = get("/system/uptime", null).getAsLong();
        long expected = systemInfo.getOperatingSystem().getSystemUptime();
        assertTrue(Math.abs(uptime - expected) < 60, uptime + " vs " + expected);
    }

    @Test
    void linuxRelease() throws Exception
    {
        Map<String, String> osRelease = new HashMap<>();
        for (String line : Files.readAllLines(Path.of("/etc/os-release")))
        {
            int equals = line.indexOf('=');
            if (equals > 0)
            {
                osRelease.put(line.substring(0, equals), line.substring(equals + 1).replace("\"", ""));
            }
        }

        JsonObject release = get("/operatingSystem/linux/release", null).getAsJsonObject();
        assertEquals(osRelease.get("ID"), release.get("distroName").getAsString());
        assertEquals(osRelease.get("VERSION_ID"), release.get("version").getAsString());
    }
}
