package com.obvira.daemon.process;

import com.obvira.daemon.TestSupport;
import com.obvira.daemon.platform.linux.process.LinuxProcesses;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.obvira.daemon.TestSupport.params;
import static com.obvira.daemon.TestSupport.request;
import static com.obvira.daemon.process.ChildProcessRoutesTest.json;
import static com.obvira.daemon.process.ChildProcessRoutesTest.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Process routes (job J15) on a process the test starts itself.
 */
class ProcessRoutesTest
{
    private Process process;

    @BeforeAll
    static void start() throws Exception
    {
        TestSupport.startApiServer();

        // The ProcessUsage-Linux stand-in goes where LinuxProcessUsageDependency looks for it
        File usage = new File(TestSupport.getRootDirectory(), "ProcessUsage-Linux");
        Files.copy(new File("stubs/bin/ProcessUsage-Linux").toPath(), usage.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertTrue(usage.setExecutable(true));
    }

    @BeforeEach
    void startProcess() throws Exception
    {
        this.process = new ProcessBuilder("sleep", "60").start();
    }

    @AfterEach
    void stopProcess()
    {
        this.process.destroyForcibly();
    }

    private long pid()
    {
        return this.process.pid();
    }

    @Test
    void processIsListedAndDescribed() throws Exception
    {
        boolean listed = false;
        for (JsonElement element : json(request("GET", "/process/all", null)).getAsJsonArray())
        {
            listed |= element.getAsJsonObject().get("id").getAsLong() == pid();
        }
        assertTrue(listed);

        HttpResponse<String> response = request("GET", "/process/" + pid(), null);
        assertEquals(200, response.statusCode(), response.body());
        JsonObject described = json(response).getAsJsonObject();
        assertEquals("sleep", described.get("name").getAsString());
        assertEquals("60", described.getAsJsonArray("commandLine").get(1).getAsString());
        assertEquals(new File("").getAbsolutePath(), described.get("workingDirectory").getAsString());
        assertFalse(described.get("isSelf").getAsBoolean());

        assertTrue(json(request("GET", "/process/" + pid() + "/exists", null)).getAsBoolean());
        assertEquals(0, json(request("GET", "/process/" + pid() + "/children", null)).getAsJsonArray().size());
        assertEquals("false", request("GET", "/process/" + pid() + "/exited", null).body());
    }

    @Test
    void killEndsTheProcess() throws Exception
    {
        assertEquals(204, request("DELETE", "/process/" + pid(), null).statusCode());

        waitUntil(() -> !this.process.isAlive());
        assertEquals(137, this.process.waitFor());
    }

    @Test
    void resourceUsageComesFromTheUsageBinary() throws Exception
    {
        HttpResponse<String> response = request("GET", "/process/" + pid() + "/resource/usage", null);

        assertEquals(200, response.statusCode(), response.body());
        JsonObject usage = json(response).getAsJsonObject();
        assertEquals(0.0, usage.getAsJsonObject("cpu").get("percentage").getAsDouble());
        assertTrue(usage.getAsJsonObject("ram").get("mb").getAsLong() >= 0);
    }

    @Test
    void priorityLimitRenicesTheProcess() throws Exception
    {
        HttpResponse<String> response = request("PUT", "/process/" + pid() + "/resource/limit", params("cpuPriority", "low"));
        assertEquals(204, response.statusCode(), response.body());

        // Field 19 of /proc/<pid>/stat is the nice value
        waitUntil(() -> {
            String stat = Files.readString(new File("/proc/" + pid() + "/stat").toPath(), StandardCharsets.UTF_8);
            String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
            return fields[16].equals("19");
        });
    }

    @Test
    void affinityLimitPinsTheProcess() throws Exception
    {
        HttpResponse<String> response = request("PUT", "/process/" + pid() + "/resource/limit", params("cpuAffinity", "0"));
        assertEquals(204, response.statusCode(), response.body());

        waitUntil(() -> status().contains("Cpus_allowed_list:\t0\n"));
    }

    @Test
    void ramLimitPutsTheProcessInACGroup() throws Exception
    {
        // Needs a writable cgroup v1 memory hierarchy and cgroup-tools; elsewhere the limit
        // enforcement only logs its error
        File memory = new File("/sys/fs/cgroup/memory");
        assumeTrue(memory.isDirectory() && memory.canWrite() && new File("/usr/bin/cgcreate").exists());

        HttpResponse<String> response = request("PUT", "/process/" + pid() + "/resource/limit", params("ramMB", "64"));
        assertEquals(204, response.statusCode(), response.body());

        waitUntil(() -> Files.readString(new File("/proc/" + pid() + "/cgroup").toPath()).matches("(?s).*:memory:/[A-Za-z0-9]{24}\n.*"));

        // The shutdown deletes the cgroups (CGroupsInitializer); here the test does it
        this.process.destroyForcibly().waitFor();
        LinuxProcesses.get((int) pid()).destroyResourceLimits();
    }

    private String status() throws Exception
    {
        return Files.readString(new File("/proc/" + pid() + "/status").toPath(), StandardCharsets.UTF_8);
    }

    @Test
    void unknownProcessIsA404Json() throws Exception
    {
        HttpResponse<String> response = request("GET", "/process/999999999", null);

        assertEquals(404, response.statusCode());
        assertTrue(json(response).getAsJsonObject().has("message"));
        assertFalse(json(request("GET", "/process/999999999/exists", null)).getAsBoolean());
    }
}
