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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Process routes on a process the test starts itself.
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
    void childThatExitsLeavesTheChildren() throws Exception
    {
        // head is bash's child until it reads a line; bash then waits in its read builtin
        Process parent = new ProcessBuilder("bash", "-c", "head -n 1; read x").start();
        try
        {
            waitUntil(() -> json(request("GET", "/process/" + parent.pid() + "/children", null)).getAsJsonArray().size() == 1);

            parent.getOutputStream().write("line\n".getBytes(StandardCharsets.UTF_8));
            parent.getOutputStream().flush();

            waitUntil(() -> json(request("GET", "/process/" + parent.pid() + "/children", null)).getAsJsonArray().size() == 0);
        }
        finally
        {
            parent.destroyForcibly();
        }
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
    void resourceUsageKeepsAFractionalPercentage() throws Exception
    {
        File usage = new File(TestSupport.getRootDirectory(), "ProcessUsage-Linux");
        Files.writeString(usage.toPath(), "#!/bin/sh\necho 12.5,3\n");
        try
        {
            HttpResponse<String> response = request("GET", "/process/" + pid() + "/resource/usage", null);

            assertEquals(200, response.statusCode(), response.body());
            assertEquals(12.5, json(response).getAsJsonObject().getAsJsonObject("cpu").get("percentage").getAsDouble());
        }
        finally
        {
            Files.copy(new File("stubs/bin/ProcessUsage-Linux").toPath(), usage.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    void priorityLimitRenicesTheProcess() throws Exception
    {
        HttpResponse<String> response = request("PUT", "/process/" + pid() + "/resource/limit", params("cpuPriority", "low"));
        assertEquals(204, response.statusCode(), response.body());

        waitUntil(() -> nice().equals("19"));
    }

    @Test
    void refusedLimitLeavesLaterLimitsApplied() throws Exception
    {
        String outOfRange = String.valueOf(Runtime.getRuntime().availableProcessors());
        HttpResponse<String> refused = request("PUT", "/process/" + pid() + "/resource/limit", params("cpuAffinity", outOfRange));
        assertEquals(204, refused.statusCode(), refused.body());
        waitUntil(() -> !LinuxProcesses.get((int) pid()).isEnforcingResourceLimits());

        HttpResponse<String> response = request("PUT", "/process/" + pid() + "/resource/limit", params("cpuPriority", "low"));
        assertEquals(204, response.statusCode(), response.body());
        waitUntil(() -> nice().equals("19"));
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

    @Test
    void diskLimitThrottlesTheDiskOfTheWorkingDirectory() throws Exception
    {
        // Needs a writable cgroup v1 blkio hierarchy and cgroup-tools, as the RAM limit does
        File blkio = new File("/sys/fs/cgroup/blkio");
        assumeTrue(blkio.isDirectory() && blkio.canWrite() && new File("/usr/bin/cgcreate").exists());

        HttpResponse<String> response = request("PUT", "/process/" + pid() + "/resource/limit", params("diskMBs", "5"));
        assertEquals(204, response.statusCode(), response.body());

        // The whole disk (a partition's parent) that holds the working directory, as lsblk names it
        Process lsblk = new ProcessBuilder("sh", "-c",
                "d=$(findmnt -no SOURCE -T .); p=$(lsblk -ndo PKNAME \"$d\"); lsblk -ndo MAJ:MIN \"/dev/${p:-${d#/dev/}}\"").start();
        String disk = new String(lsblk.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, lsblk.waitFor());

        waitUntil(() -> {
            Matcher cGroup = Pattern.compile(":blkio:/([A-Za-z0-9]{24})\n").matcher(Files.readString(new File("/proc/" + pid() + "/cgroup").toPath()));
            return cGroup.find() && Files.readString(new File(blkio, cGroup.group(1) + "/blkio.throttle.read_bps_device").toPath()).equals(disk + " 5242880\n");
        });

        this.process.destroyForcibly().waitFor();
        LinuxProcesses.get((int) pid()).destroyResourceLimits();
    }

    private String nice() throws Exception
    {
        // Field 19 of /proc/<pid>/stat is the nice value
        String stat = Files.readString(new File("/proc/" + pid() + "/stat").toPath(), StandardCharsets.UTF_8);
        return stat.substring(stat.lastIndexOf(')') + 2).split(" ")[16];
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
