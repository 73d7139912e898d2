/*
 * Part of the Docker Engine stand-in (see DockerEngineStandIn): one container. Its command runs as
 * a local process in its working directory (else the system's temporary directory); the output is
 * kept as log entries, input goes to the process's stdin, and the statistics are read from /proc
 * for the process and its descendants.
 */
package stubs.docker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import stubs.docker.DockerEngineStandIn.EngineException;
import stubs.docker.DockerEngineStandIn.HttpExchange;

public class StandInContainer
{
    /**
     * Output kept for the logs: the time, the stream (1 stdout, 2 stderr) and the bytes.
     */
    private static class LogEntry
    {
        final long timeSeconds = Instant.now().getEpochSecond();
        final int stream;
        final byte[] data;

        LogEntry(int stream, byte[] data)
        {
            this.stream = stream;
            this.data = data;
        }
    }

    private final EngineState engine;
    private final String id;
    private final String name;
    private final String image;
    private final String imageId;
    private final JsonObject config;
    private final JsonObject hostConfig;
    private final Instant created = Instant.now();

    // Guarded by this.
    private final List<LogEntry> logs = new ArrayList<>();
    private String status = "created";
    private Process process;
    private Instant startedAt;

    StandInContainer(EngineState engine, String id, String name, String image, String imageId, JsonObject config, JsonObject hostConfig)
    {
        this.engine = engine;
        this.id = id;
        this.name = name;
        this.image = image;
        this.imageId = imageId;
        this.config = config;
        this.hostConfig = hostConfig;
    }

    public String getId()
    {
        return this.id;
    }

    public synchronized boolean isRunning()
    {
        return this.status.equals("running");
    }

    // region: Life cycle

    /**
     * Runs the command; false when it already runs (the engine answers 304 then).
     */
    public boolean start() throws IOException
    {
        synchronized (this)
        {
            if (this.status.equals("running"))
            {
                return false;
            }

            List<String> command = this.getCommand();
            File workingDirectory = new File(this.stringOf(this.config.get("WorkingDir")));
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.directory(workingDirectory.isDirectory() ? workingDirectory : new File(System.getProperty("java.io.tmpdir")));
            builder.environment().put("TERM", "xterm");

            for (String variable : toStringList(this.config.get("Env")))
            {
                int equals = variable.indexOf('=');

                if (equals > 0)
                {
                    builder.environment().put(variable.substring(0, equals), variable.substring(equals + 1));
                }
            }

            try
            {
                this.process = builder.start();
            }
            catch (IOException e)
            {
                throw new EngineException(400, "failed to create task for container: exec: \"" + command.get(0) + "\": " + e.getMessage());
            }

            this.status = "running";
            this.startedAt = Instant.now();

            Process started = this.process;
            Thread out = this.startReader(started.getInputStream(), 1);
            Thread err = this.startReader(started.getErrorStream(), 2);
            Thread watcher = new Thread(() -> this.watch(started, out, err), "docker-stand-in-watcher-" + this.id.substring(0, 12));
            watcher.setDaemon(true);
            watcher.start();
        }

        this.engine.recordEvent("start", this.id);
        return true;
    }

    /**
     * SIGTERM, then SIGKILL after the timeout; false when it is not running (304).
     */
    public boolean stop(int timeoutSeconds) throws InterruptedException
    {
        Process running;

        synchronized (this)
        {
            if (!this.status.equals("running"))
            {
                return false;
            }

            running = this.process;
        }

        this.engine.recordEvent("kill", this.id);
        this.signalTree(running, false);

        if (!running.waitFor(Math.max(timeoutSeconds, 0), TimeUnit.SECONDS))
        {
            this.signalTree(running, true);
        }

        this.awaitExit();
        this.engine.recordEvent("stop", this.id);
        return true;
    }

    /**
     * SIGKILL to the process and its descendants, then waits for the exit.
     */
    public void kill() throws InterruptedException
    {
        Process running;

        synchronized (this)
        {
            if (!this.status.equals("running"))
            {
                throw new EngineException(409, "Container " + this.id + " is not running");
            }

            running = this.process;
        }

        this.engine.recordEvent("kill", this.id);
        this.signalTree(running, true);
        this.awaitExit();
    }

    private void signalTree(Process running, boolean forcibly)
    {
        running.descendants().forEach(forcibly ? ProcessHandle::destroyForcibly : ProcessHandle::destroy);

        if (forcibly)
        {
            running.destroyForcibly();
        }
        else
        {
            running.destroy();
        }
    }

    private synchronized void awaitExit() throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 10_000L;

        while (this.status.equals("running") && System.currentTimeMillis() < deadline)
        {
            this.wait(200);
        }
    }

    /**
     * Waits for the process and its output, then records the exit and the die event.
     */
    private void watch(Process started, Thread out, Thread err)
    {
        try
        {
            started.waitFor();
            out.join(2000);
            err.join(2000);
        }
        catch (InterruptedException e)
        {
            return;
        }

        synchronized (this)
        {
            this.status = "exited";
            this.process = null;
            this.notifyAll();
        }

        this.engine.recordEvent("die", this.id);
    }

    synchronized void destroyProcess()
    {
        if (this.process != null)
        {
            this.signalTree(this.process, true);
        }
    }

    // endregion

    // region: Output and input

    /**
     * Keeps the output as log entries, one a line; a line without its newline yet (a prompt) is
     * kept as it came.
     */
    private Thread startReader(InputStream in, int stream)
    {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            int read;

            try
            {
                while ((read = in.read(buffer)) != -1)
                {
                    for (int i = 0, start = 0; i < read; i++)
                    {
                        if (buffer[i] == '\n' || i == read - 1)
                        {
                            this.appendOutput(stream, Arrays.copyOfRange(buffer, start, i + 1));
                            start = i + 1;
                        }
                    }
                }
            }
            catch (IOException ignored)
            {
                // The process ended.
            }
        }, "docker-stand-in-output-" + this.id.substring(0, 12));
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private synchronized void appendOutput(int stream, byte[] data)
    {
        this.logs.add(new LogEntry(stream, data));
        this.notifyAll();
    }

    /**
     * GET /containers/{id}/logs: the kept output since the given time (in seconds) as multiplexed
     * frames, only the last tail entries when tail is given; with follow=1 it goes on until the
     * container exits or the client leaves.
     */
    public void streamLogs(HttpExchange exchange) throws Exception
    {
        boolean stdout = exchange.flag("stdout");
        boolean stderr = exchange.flag("stderr");
        long since = exchange.query("since") != null ? Long.parseLong(exchange.query("since")) : 0;
        String tail = exchange.query("tail");
        int index = 0;
        boolean first = true;

        exchange.startStream("application/vnd.docker.multiplexed-stream");

        while (true)
        {
            List<LogEntry> batch = new ArrayList<>();
            boolean ended;

            synchronized (this)
            {
                if (!first && index >= this.logs.size() && !this.status.equals("exited"))
                {
                    this.wait(1000);
                }

                for (LogEntry entry : this.logs.subList(index, this.logs.size()))
                {
                    if (((entry.stream == 1 && stdout) || (entry.stream == 2 && stderr)) && entry.timeSeconds >= since)
                    {
                        batch.add(entry);
                    }
                }

                index = this.logs.size();
                ended = this.status.equals("exited");
            }

            if (first && tail != null && Integer.parseInt(tail) < batch.size())
            {
                batch = batch.subList(batch.size() - Integer.parseInt(tail), batch.size());
            }

            for (LogEntry entry : batch)
            {
                exchange.write(frame(entry));
            }

            if (!exchange.flag("follow") || ended || (batch.isEmpty() && exchange.isClientGone()))
            {
                return;
            }

            first = false;
        }
    }

    /**
     * POST /containers/{id}/attach: after the 101 answer the bytes the client sends go to the
     * process's stdin until the client leaves. The daemon ends each input with CR LF, which a
     * TTY's line discipline makes one new line, so CR is dropped.
     */
    public void attach(HttpExchange exchange) throws Exception
    {
        synchronized (this)
        {
            if (this.status.equals("exited"))
            {
                throw new EngineException(409, "You cannot attach to a stopped container, start it first");
            }
        }

        exchange.switchToRawStream();
        byte[] buffer = new byte[4096];
        int read;

        while ((read = exchange.in.read(buffer)) != -1)
        {
            OutputStream stdin;

            synchronized (this)
            {
                stdin = this.process != null ? this.process.getOutputStream() : null;
            }

            try
            {
                if (stdin != null)
                {
                    stdin.write(new String(buffer, 0, read, StandardCharsets.ISO_8859_1).replace("\r", "").getBytes(StandardCharsets.ISO_8859_1));
                    stdin.flush();
                }
            }
            catch (IOException ignored)
            {
                // The process closed its stdin or ended.
            }
        }
    }

    private static byte[] frame(LogEntry entry)
    {
        return ByteBuffer.allocate(8 + entry.data.length).putInt(entry.stream << 24).putInt(entry.data.length).put(entry.data).array();
    }

    // endregion

    // region: Statistics

    /**
     * GET /containers/{id}/stats?stream=0: CPU and memory of the process tree from /proc, with the
     * previous CPU sample taken 200 ms before.
     */
    public Map<String, Object> statistics() throws InterruptedException
    {
        long[] previous = this.sample();
        Thread.sleep(200);
        long[] current = this.sample();
        JsonElement limit = this.hostConfig.get("Memory");
        long memoryLimit = limit != null && !limit.isJsonNull() && limit.getAsLong() > 0 ? limit.getAsLong() : readKilobytes("/proc/meminfo", "MemTotal:");

        return Map.of("cpu_stats", cpuStatistics(current), "precpu_stats", cpuStatistics(previous),
            "memory_stats", Map.of("usage", current[2], "max_usage", Math.max(current[2], current[3]), "limit", memoryLimit));
    }

    private static Map<String, Object> cpuStatistics(long[] sample)
    {
        return Map.of("cpu_usage", Map.of("total_usage", sample[0]), "system_cpu_usage", sample[1], "online_cpus", Runtime.getRuntime().availableProcessors());
    }

    /**
     * {cpu ns, system cpu ns, rss bytes, peak rss bytes} of the process tree; the system's CPU time
     * is the time passed on every CPU, as the engine's sum over all CPUs of busy and idle time is.
     */
    private long[] sample()
    {
        long[] sample = { 0, System.nanoTime() * Runtime.getRuntime().availableProcessors(), 0, 0 };
        Process running;

        synchronized (this)
        {
            running = this.process;
        }

        if (running != null)
        {
            for (ProcessHandle handle : Stream.concat(Stream.of(running.toHandle()), running.descendants()).toArray(ProcessHandle[]::new))
            {
                String status = "/proc/" + handle.pid() + "/status";
                sample[0] += handle.info().totalCpuDuration().map(Duration::toNanos).orElse(0L);
                sample[2] += readKilobytes(status, "VmRSS:");
                sample[3] += readKilobytes(status, "VmHWM:");
            }
        }

        return sample;
    }

    /**
     * The bytes a "Name:   1234 kB" line of a /proc file gives; 0 when there is none.
     */
    private static long readKilobytes(String file, String name)
    {
        try
        {
            for (String line : Files.readAllLines(Path.of(file)))
            {
                if (line.startsWith(name))
                {
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
                }
            }
        }
        catch (IOException ignored)
        {
            // The process ended meanwhile.
        }

        return 0;
    }

    // endregion

    // region: Descriptions

    /**
     * One entry of GET /containers/json, with the fields the daemon reads.
     */
    public synchronized Map<String, Object> summary()
    {
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("Id", this.id);
        summary.put("Names", List.of("/" + this.name));
        summary.put("Image", this.image);
        summary.put("ImageID", this.imageId);
        summary.put("Created", this.created.getEpochSecond());
        summary.put("Ports", this.getPorts());
        summary.put("Labels", Map.of());
        summary.put("HostConfig", Map.of("NetworkMode", this.getNetworkMode()));
        summary.put("NetworkSettings", Map.of("Networks", this.getNetworks()));
        summary.put("Mounts", this.getMounts());
        return summary;
    }

    /**
     * GET /containers/{id}/json, with the one field the daemon reads: the start time.
     */
    public synchronized Map<String, Object> inspect()
    {
        String startedAt = this.startedAt != null ? this.startedAt.toString() : "0001-01-01T00:00:00Z";
        return Map.of("Id", this.id, "State", Map.of("StartedAt", startedAt));
    }

    private List<String> getCommand()
    {
        List<String> command = toStringList(this.config.get("Cmd"));
        return command.isEmpty() ? List.of("sh") : command;
    }

    private String getNetworkMode()
    {
        String mode = this.stringOf(this.hostConfig.get("NetworkMode"));
        return mode.isEmpty() ? "default" : mode;
    }

    /**
     * The published ports from HostConfig.PortBindings, e.g. "80/tcp" to host port 8080.
     */
    private List<Map<String, Object>> getPorts()
    {
        List<Map<String, Object>> ports = new ArrayList<>();
        JsonElement bindings = this.hostConfig.get("PortBindings");

        for (Map.Entry<String, JsonElement> binding : bindings != null && bindings.isJsonObject() ? bindings.getAsJsonObject().entrySet() : new JsonObject().entrySet())
        {
            String[] portAndType = binding.getKey().split("/");

            for (JsonElement hostBinding : binding.getValue().getAsJsonArray())
            {
                String hostPort = this.stringOf(hostBinding.getAsJsonObject().get("HostPort"));
                Map<String, Object> port = new LinkedHashMap<>(Map.of("IP", "0.0.0.0", "PrivatePort", Integer.parseInt(portAndType[0]), "Type", portAndType[1]));

                if (!hostPort.isEmpty())
                {
                    port.put("PublicPort", Integer.parseInt(hostPort));
                }

                ports.add(port);
            }
        }

        return ports;
    }

    /**
     * The mounts from HostConfig.Mounts, recorded only (nothing is mounted).
     */
    private List<Map<String, Object>> getMounts()
    {
        List<Map<String, Object>> mounts = new ArrayList<>();
        JsonElement requested = this.hostConfig.get("Mounts");

        for (JsonElement element : requested != null && requested.isJsonArray() ? requested.getAsJsonArray() : new JsonArray())
        {
            JsonObject mount = element.getAsJsonObject();
            String type = this.stringOf(mount.get("Type"));
            String source = this.stringOf(mount.get("Source"));
            boolean readOnly = mount.has("ReadOnly") && mount.get("ReadOnly").getAsBoolean();
            mounts.add(Map.of("Name", type.equals("volume") ? source : "", "Source", source, "Destination", this.stringOf(mount.get("Target")),
                "Driver", type.equals("volume") ? "local" : "", "Mode", "", "RW", !readOnly, "Propagation", type.equals("bind") ? "rprivate" : ""));
        }

        return mounts;
    }

    /**
     * The process shares the host's network; it is reported under the network its mode names,
     * with the loopback address while it runs.
     */
    private Map<String, Object> getNetworks()
    {
        String mode = this.getNetworkMode();
        String network = mode.equals("host") || mode.equals("none") ? mode : "bridge";
        boolean connected = this.status.equals("running") && !network.equals("none");
        return Map.of(network, Map.of("IPAddress", connected ? "127.0.0.1" : "", "IPPrefixLen", connected ? 8 : 0));
    }

    private String stringOf(JsonElement element)
    {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static List<String> toStringList(JsonElement element)
    {
        List<String> list = new ArrayList<>();

        if (element != null && element.isJsonArray())
        {
            for (JsonElement item : element.getAsJsonArray())
            {
                list.add(item.getAsString());
            }
        }

        return list;
    }

    // endregion
}
