/*
 * Part of the Docker Engine stand-in (see DockerEngineStandIn): one container. Its command runs as
 * a local process in a scratch directory; the output is kept as log entries, input goes to the
 * process's stdin, and the statistics are read from /proc for the process and its descendants.
 */
package stubs.docker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubs.docker.DockerEngineStandIn.EngineException;
import stubs.docker.DockerEngineStandIn.HttpExchange;

public class StandInContainer
{
    private static final String NEVER = "0001-01-01T00:00:00Z";
    private static final long NANOS_PER_TICK = 10_000_000L;

    /**
     * Output kept for logs and attach: the time, the stream (1 stdout, 2 stderr) and the bytes.
     */
    private static class LogEntry
    {
        final long timeNanos;
        final int stream;
        final byte[] data;

        LogEntry(int stream, byte[] data)
        {
            Instant now = Instant.now();
            this.timeNanos = now.getEpochSecond() * 1_000_000_000L + now.getNano();
            this.stream = stream;
            this.data = data;
        }
    }

    private final EngineState engine;
    private final String id;
    private final String name;
    private final String imageReference;
    private final EngineState.Image image;
    private final JsonObject config;
    private final JsonObject hostConfig;
    private final Instant created = Instant.now();
    private final Path scratchDirectory;
    private final Object inputLock = new Object();

    // Guarded by this.
    private final List<LogEntry> logs = new ArrayList<>();
    private final ByteArrayOutputStream pendingInput = new ByteArrayOutputStream();
    private String status = "created";
    private Process process;
    private int exitCode;
    private Instant startedAt;
    private Instant finishedAt;
    private String endpointId = "";
    private long maxMemoryUsage;
    private boolean lastInputWasCarriageReturn;

    StandInContainer(EngineState engine, String id, String name, String imageReference, EngineState.Image image, JsonObject config, JsonObject hostConfig)
    {
        this.engine = engine;
        this.id = id;
        this.name = name;
        this.imageReference = imageReference;
        this.image = image;
        this.config = config;
        this.hostConfig = hostConfig;

        try
        {
            this.scratchDirectory = Files.createTempDirectory("docker-stand-in-" + id.substring(0, 12));
        }
        catch (IOException e)
        {
            throw new EngineException(500, "Could not create the container directory: " + e.getMessage());
        }
    }

    public String getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public String getImageId()
    {
        return this.image.id;
    }

    public synchronized boolean isRunning()
    {
        return this.status.equals("running");
    }

    Map<String, String> eventAttributes()
    {
        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put("image", this.imageReference);
        attributes.put("name", this.name);
        return attributes;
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

            ProcessBuilder builder = new ProcessBuilder(this.getCommand());
            builder.directory(this.getWorkingDirectory());
            builder.environment().clear();
            builder.environment().put("PATH", System.getenv().getOrDefault("PATH", "/usr/local/bin:/usr/bin:/bin"));
            builder.environment().put("HOME", this.scratchDirectory.toString());
            builder.environment().put("HOSTNAME", this.getHostName());

            if (this.isTty())
            {
                builder.environment().put("TERM", "xterm");
            }

            for (String variable : EngineState.toStringList(this.config.get("Env")))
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
                throw new EngineException(400, "failed to create task for container: exec: \"" + this.getCommand().get(0) + "\": " + e.getMessage());
            }

            this.status = "running";
            this.startedAt = Instant.now();
            this.finishedAt = null;
            this.endpointId = this.engine.randomId();

            Process started = this.process;
            Thread out = this.startReader(started.getInputStream(), 1);
            Thread err = this.startReader(started.getErrorStream(), 2);
            Thread watcher = new Thread(() -> this.watch(started, out, err), "docker-stand-in-watcher-" + this.id.substring(0, 12));
            watcher.setDaemon(true);
            watcher.start();

            this.notifyAll();
        }

        this.engine.recordEvent("container", "start", this.id, this.eventAttributes());

        synchronized (this)
        {
            if (this.pendingInput.size() > 0)
            {
                byte[] pending = this.pendingInput.toByteArray();
                this.pendingInput.reset();
                this.writeToProcess(pending);
            }
        }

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

        this.recordKill("15");
        this.signalTree(running, false);

        if (!running.waitFor(Math.max(timeoutSeconds, 0), TimeUnit.SECONDS))
        {
            this.recordKill("9");
            this.signalTree(running, true);
        }

        this.awaitExit(10);
        this.engine.recordEvent("container", "stop", this.id, this.eventAttributes());
        return true;
    }

    /**
     * Sends the signal to the process and its descendants; for KILL and TERM waits for the exit.
     */
    public void kill(String signal) throws Exception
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

        String name = signal.toUpperCase().replaceFirst("^SIG", "");

        if (!name.matches("[A-Z]+[0-9]*|[0-9]+") || (name.matches("[0-9]+") && Integer.parseInt(name) > 64))
        {
            throw new EngineException(400, "Invalid signal: " + signal);
        }

        this.recordKill(signalNumber(name));

        if (name.equals("KILL") || name.equals("9"))
        {
            this.signalTree(running, true);
            this.awaitExit(10);
        }
        else if (name.equals("TERM") || name.equals("15"))
        {
            this.signalTree(running, false);
            this.awaitExit(10);
        }
        else
        {
            Process kill = new ProcessBuilder("kill", "-s", name, Long.toString(running.pid())).redirectErrorStream(true).start();

            if (kill.waitFor() != 0)
            {
                throw new EngineException(400, "Invalid signal: " + signal);
            }
        }
    }

    private void recordKill(String signal)
    {
        Map<String, String> attributes = this.eventAttributes();
        attributes.put("signal", signal);
        this.engine.recordEvent("container", "kill", this.id, attributes);
    }

    private static String signalNumber(String name)
    {
        switch (name)
        {
            case "HUP": return "1";
            case "INT": return "2";
            case "QUIT": return "3";
            case "KILL": return "9";
            case "USR1": return "10";
            case "USR2": return "12";
            case "TERM": return "15";
            default: return name;
        }
    }

    private void signalTree(Process running, boolean forcibly)
    {
        List<ProcessHandle> tree = running.descendants().collect(Collectors.toList());

        for (ProcessHandle handle : tree)
        {
            if (forcibly)
            {
                handle.destroyForcibly();
            }
            else
            {
                handle.destroy();
            }
        }

        if (forcibly)
        {
            running.destroyForcibly();
        }
        else
        {
            running.destroy();
        }
    }

    private synchronized void awaitExit(int seconds) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + seconds * 1000L;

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
        int code;

        try
        {
            code = started.waitFor();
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
            this.exitCode = code;
            this.finishedAt = Instant.now();
            this.process = null;
            this.endpointId = "";
            this.notifyAll();
        }

        Map<String, String> attributes = this.eventAttributes();
        attributes.put("exitCode", Integer.toString(code));
        this.engine.recordEvent("container", "die", this.id, attributes);
    }

    void destroyProcess()
    {
        Process running;

        synchronized (this)
        {
            running = this.process;
        }

        if (running != null)
        {
            this.signalTree(running, true);
        }
    }

    void deleteScratchDirectory()
    {
        try (Stream<Path> paths = Files.walk(this.scratchDirectory))
        {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        catch (IOException ignored)
        {
        }
    }

    // endregion

    // region: Output and input

    private Thread startReader(InputStream in, int stream)
    {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream line = new ByteArrayOutputStream();

            try
            {
                int read;

                while ((read = in.read(buffer)) != -1)
                {
                    for (int i = 0; i < read; i++)
                    {
                        line.write(buffer[i]);

                        if (buffer[i] == '\n')
                        {
                            this.appendOutput(stream, line.toByteArray());
                            line.reset();
                        }
                    }

                    // A line without its newline yet (a prompt) is kept once nothing more waits.
                    if (line.size() > 0 && in.available() == 0)
                    {
                        this.appendOutput(stream, line.toByteArray());
                        line.reset();
                    }
                }
            }
            catch (IOException ignored)
            {
                // The process ended.
            }

            if (line.size() > 0)
            {
                this.appendOutput(stream, line.toByteArray());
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
     * Input for the process's stdin; kept until the start when it does not run yet. With a TTY a
     * carriage return counts as a new line, as a terminal's line discipline makes it.
     */
    void writeInput(byte[] data, int length)
    {
        ByteArrayOutputStream translated = new ByteArrayOutputStream();

        synchronized (this)
        {
            for (int i = 0; i < length; i++)
            {
                byte b = data[i];

                if (this.isTty() && b == '\n' && this.lastInputWasCarriageReturn)
                {
                    this.lastInputWasCarriageReturn = false;
                    continue;
                }

                this.lastInputWasCarriageReturn = b == '\r';
                translated.write(this.isTty() && b == '\r' ? '\n' : b);
            }

            if (this.process == null)
            {
                this.pendingInput.write(translated.toByteArray(), 0, translated.size());
                return;
            }
        }

        this.writeToProcess(translated.toByteArray());
    }

    private void writeToProcess(byte[] bytes)
    {
        OutputStream stdin;

        synchronized (this)
        {
            if (this.process == null)
            {
                return;
            }

            stdin = this.process.getOutputStream();
        }

        synchronized (this.inputLock)
        {
            try
            {
                stdin.write(bytes);
                stdin.flush();
            }
            catch (IOException ignored)
            {
                // The process closed its stdin or ended.
            }
        }
    }

    /**
     * GET /containers/{id}/logs: the kept output as multiplexed frames; with follow=1 it goes on
     * until the container has run and exited.
     */
    public void streamLogs(HttpExchange exchange) throws Exception
    {
        boolean stdout = exchange.flag("stdout");
        boolean stderr = exchange.flag("stderr");

        if (!stdout && !stderr)
        {
            throw new EngineException(400, "You must choose at least one stream");
        }

        boolean follow = exchange.flag("follow");
        boolean timestamps = exchange.flag("timestamps");
        long since = parseSeconds(exchange.query("since"));
        long until = exchange.query("until") != null && parseSeconds(exchange.query("until")) > 0 ? parseSeconds(exchange.query("until")) : Long.MAX_VALUE;
        String tail = exchange.query("tail");
        List<LogEntry> backlog = new ArrayList<>();
        int index;
        boolean ended;

        synchronized (this)
        {
            for (LogEntry entry : this.logs)
            {
                if (((entry.stream == 1 && stdout) || (entry.stream == 2 && stderr)) && entry.timeNanos >= since && entry.timeNanos <= until)
                {
                    backlog.add(entry);
                }
            }

            index = this.logs.size();
            ended = this.status.equals("exited");
        }

        if (tail != null && tail.matches("[0-9]+") && Integer.parseInt(tail) < backlog.size())
        {
            backlog = backlog.subList(backlog.size() - Integer.parseInt(tail), backlog.size());
        }

        if (follow)
        {
            exchange.closeAfterResponse();
        }

        exchange.startChunked(200, "application/vnd.docker.multiplexed-stream");

        for (LogEntry entry : backlog)
        {
            exchange.writeChunk(frame(entry, timestamps));
        }

        while (follow && !ended && !this.engine.isShutdown())
        {
            List<LogEntry> batch = new ArrayList<>();

            synchronized (this)
            {
                if (index >= this.logs.size() && !this.status.equals("exited"))
                {
                    this.wait(1000);
                }

                for (LogEntry entry : this.logs.subList(index, this.logs.size()))
                {
                    if ((entry.stream == 1 && stdout) || (entry.stream == 2 && stderr))
                    {
                        batch.add(entry);
                    }
                }

                index = this.logs.size();
                ended = this.status.equals("exited");
            }

            for (LogEntry entry : batch)
            {
                exchange.writeChunk(frame(entry, timestamps));
            }

            if (batch.isEmpty() && !ended && exchange.isClientGone())
            {
                return;
            }
        }

        exchange.endChunks();
    }

    /**
     * POST /containers/{id}/attach: after the 101 answer the connection carries stdin to the
     * process and its output back as multiplexed frames, until the container exits or the client
     * leaves. A container that has not started yet is waited for.
     */
    public void attach(HttpExchange exchange) throws Exception
    {
        boolean stdin = exchange.flag("stdin");
        boolean stdout = exchange.flag("stdout");
        boolean stderr = exchange.flag("stderr");
        boolean stream = exchange.flag("stream");
        boolean withLogs = exchange.flag("logs");
        int index;

        synchronized (this)
        {
            if (this.status.equals("exited") && stream)
            {
                throw new EngineException(409, "You cannot attach to a stopped container, start it first");
            }

            index = withLogs ? 0 : this.logs.size();
        }

        exchange.switchToRawStream();

        boolean[] clientGone = { false };
        boolean openStdin = this.config.has("OpenStdin") && this.config.get("OpenStdin").getAsBoolean();
        InputStream in = exchange.getInputStream();
        Thread inputThread = new Thread(() -> {
            byte[] buffer = new byte[4096];

            try
            {
                int read;

                while ((read = in.read(buffer)) != -1)
                {
                    if (stdin && openStdin)
                    {
                        this.writeInput(buffer, read);
                    }
                }
            }
            catch (IOException ignored)
            {
                // The client went away.
            }

            synchronized (this)
            {
                clientGone[0] = true;
                this.notifyAll();
            }
        }, "docker-stand-in-attach-" + this.id.substring(0, 12));
        inputThread.setDaemon(true);
        inputThread.start();

        OutputStream out = exchange.getOutputStream();

        while (!this.engine.isShutdown())
        {
            List<LogEntry> batch = new ArrayList<>();
            boolean ended;

            synchronized (this)
            {
                if (index >= this.logs.size() && !this.status.equals("exited") && !clientGone[0])
                {
                    this.wait(1000);
                }

                for (LogEntry entry : this.logs.subList(index, this.logs.size()))
                {
                    if ((entry.stream == 1 && stdout) || (entry.stream == 2 && stderr))
                    {
                        batch.add(entry);
                    }
                }

                index = this.logs.size();
                ended = !stream || this.status.equals("exited") || clientGone[0];
            }

            for (LogEntry entry : batch)
            {
                out.write(frame(entry, false));
            }

            out.flush();

            if (ended)
            {
                break;
            }
        }
    }

    private static byte[] frame(LogEntry entry, boolean timestamps)
    {
        byte[] payload = entry.data;

        if (timestamps)
        {
            byte[] prefix = (Instant.ofEpochSecond(0, entry.timeNanos).toString() + " ").getBytes(StandardCharsets.UTF_8);
            payload = new byte[prefix.length + entry.data.length];
            System.arraycopy(prefix, 0, payload, 0, prefix.length);
            System.arraycopy(entry.data, 0, payload, prefix.length, entry.data.length);
        }

        byte[] frame = new byte[8 + payload.length];
        frame[0] = (byte) entry.stream;
        frame[4] = (byte) (payload.length >>> 24);
        frame[5] = (byte) (payload.length >>> 16);
        frame[6] = (byte) (payload.length >>> 8);
        frame[7] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 8, payload.length);
        return frame;
    }

    /**
     * Seconds (as the API sends them) to nanoseconds; 0 or nothing means no limit.
     */
    private static long parseSeconds(String value)
    {
        if (value == null || value.isEmpty())
        {
            return 0;
        }

        try
        {
            return Math.max(0, Math.round(Double.parseDouble(value) * 1_000_000_000L));
        }
        catch (NumberFormatException e)
        {
            return Instant.parse(value).getEpochSecond() * 1_000_000_000L;
        }
    }

    // endregion

    // region: Statistics

    /**
     * GET /containers/{id}/stats: CPU and memory of the process tree from /proc. With stream=0 one
     * record whose previous CPU sample is taken 200 ms before, else one record a second.
     */
    public void streamStatistics(boolean streaming, HttpExchange exchange) throws Exception
    {
        long[] previous = this.sample();
        Instant previousTime = Instant.now();

        if (streaming)
        {
            exchange.closeAfterResponse();
        }

        exchange.startChunked(200, "application/json");

        do
        {
            Thread.sleep(streaming ? 1000 : 200);

            long[] current = this.sample();
            Instant now = Instant.now();
            exchange.writeJsonChunk(this.statistics(current, previous, now, previousTime));
            previous = current;
            previousTime = now;
        }
        while (streaming && this.isRunning() && !this.engine.isShutdown());

        exchange.endChunks();
    }

    private Map<String, Object> statistics(long[] current, long[] previous, Instant now, Instant previousTime)
    {
        boolean running = this.isRunning();
        Map<String, Object> memory = new LinkedHashMap<>();
        memory.put("usage", current[1]);

        synchronized (this)
        {
            this.maxMemoryUsage = Math.max(this.maxMemoryUsage, Math.max(current[1], current[2]));
            memory.put("max_usage", this.maxMemoryUsage);
        }

        memory.put("limit", this.getMemoryLimit());
        memory.put("stats", new LinkedHashMap<>());

        Map<String, Object> pids = new LinkedHashMap<>();
        pids.put("current", current[3]);

        Map<String, Object> statistics = new LinkedHashMap<>();
        statistics.put("read", running ? now.toString() : NEVER);
        statistics.put("preread", running ? previousTime.toString() : NEVER);
        statistics.put("pids_stats", pids);
        statistics.put("num_procs", 0);
        statistics.put("cpu_stats", cpuStatistics(current));
        statistics.put("precpu_stats", cpuStatistics(previous));
        statistics.put("memory_stats", memory);
        statistics.put("name", "/" + this.name);
        statistics.put("id", this.id);
        return statistics;
    }

    private static Map<String, Object> cpuStatistics(long[] sample)
    {
        Map<String, Object> usage = new LinkedHashMap<>();
        usage.put("total_usage", sample[0]);
        usage.put("usage_in_kernelmode", sample[5]);
        usage.put("usage_in_usermode", sample[6]);

        Map<String, Object> throttling = new LinkedHashMap<>();
        throttling.put("periods", 0);
        throttling.put("throttled_periods", 0);
        throttling.put("throttled_time", 0);

        Map<String, Object> cpu = new LinkedHashMap<>();
        cpu.put("cpu_usage", usage);
        cpu.put("system_cpu_usage", sample[4]);
        cpu.put("online_cpus", Runtime.getRuntime().availableProcessors());
        cpu.put("throttling_data", throttling);
        return cpu;
    }

    /**
     * {cpu ns, rss bytes, peak rss bytes, processes, system cpu ns, kernel ns, user ns} of the
     * process tree; zeros when it does not run.
     */
    private long[] sample()
    {
        long[] sample = new long[7];
        Process running;

        synchronized (this)
        {
            running = this.process;
        }

        sample[4] = readSystemCpu();

        if (running == null || !running.isAlive())
        {
            return sample;
        }

        List<ProcessHandle> tree = new ArrayList<>();
        tree.add(running.toHandle());
        running.descendants().forEach(tree::add);

        for (ProcessHandle handle : tree)
        {
            try
            {
                String stat = Files.readString(Path.of("/proc", Long.toString(handle.pid()), "stat"));
                String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
                long user = Long.parseLong(fields[11]) * NANOS_PER_TICK;
                long kernel = Long.parseLong(fields[12]) * NANOS_PER_TICK;
                sample[0] += user + kernel;
                sample[5] += kernel;
                sample[6] += user;

                for (String line : Files.readAllLines(Path.of("/proc", Long.toString(handle.pid()), "status")))
                {
                    if (line.startsWith("VmRSS:"))
                    {
                        sample[1] += kilobytes(line);
                    }
                    else if (line.startsWith("VmHWM:"))
                    {
                        sample[2] += kilobytes(line);
                    }
                }

                sample[3]++;
            }
            catch (IOException | RuntimeException ignored)
            {
                // The process ended meanwhile.
            }
        }

        return sample;
    }

    private static long readSystemCpu()
    {
        try
        {
            String[] fields = Files.readAllLines(Path.of("/proc/stat")).get(0).trim().split("\\s+");
            long ticks = 0;

            for (int i = 1; i < Math.min(fields.length, 9); i++)
            {
                ticks += Long.parseLong(fields[i]);
            }

            return ticks * NANOS_PER_TICK;
        }
        catch (IOException | RuntimeException e)
        {
            return 0;
        }
    }

    private static long kilobytes(String statusLine)
    {
        return Long.parseLong(statusLine.replaceAll("[^0-9]", "")) * 1024;
    }

    private long getMemoryLimit()
    {
        JsonElement memory = this.hostConfig.get("Memory");

        if (memory != null && !memory.isJsonNull() && memory.getAsLong() > 0)
        {
            return memory.getAsLong();
        }

        try
        {
            for (String line : Files.readAllLines(Path.of("/proc/meminfo")))
            {
                if (line.startsWith("MemTotal:"))
                {
                    return kilobytes(line);
                }
            }
        }
        catch (IOException ignored)
        {
        }

        return 0;
    }

    // endregion

    // region: Descriptions

    /**
     * One entry of GET /containers/json.
     */
    public synchronized Map<String, Object> summary()
    {
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("Id", this.id);
        summary.put("Names", List.of("/" + this.name));
        summary.put("Image", this.imageReference);
        summary.put("ImageID", this.image.id);
        summary.put("Command", String.join(" ", this.getCommand()));
        summary.put("Created", this.created.getEpochSecond());
        summary.put("Ports", this.getPorts());
        summary.put("SizeRootFs", this.image.size);
        summary.put("Labels", this.getLabels());
        summary.put("State", this.status);
        summary.put("Status", this.describeStatus());

        Map<String, Object> hostConfig = new LinkedHashMap<>();
        hostConfig.put("NetworkMode", this.getNetworkMode());
        summary.put("HostConfig", hostConfig);

        Map<String, Object> networkSettings = new LinkedHashMap<>();
        networkSettings.put("Networks", this.getNetworks());
        summary.put("NetworkSettings", networkSettings);
        summary.put("Mounts", this.getMounts());
        return summary;
    }

    /**
     * GET /containers/{id}/json.
     */
    public synchronized Map<String, Object> inspect()
    {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("Status", this.status);
        state.put("Running", this.status.equals("running"));
        state.put("Paused", false);
        state.put("Restarting", false);
        state.put("OOMKilled", false);
        state.put("Dead", false);
        state.put("Pid", this.process != null ? this.process.pid() : 0);
        state.put("ExitCode", this.exitCode);
        state.put("Error", "");
        state.put("StartedAt", this.startedAt != null ? this.startedAt.toString() : NEVER);
        state.put("FinishedAt", this.finishedAt != null ? this.finishedAt.toString() : NEVER);

        List<String> command = this.getCommand();
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("Hostname", this.getHostName());
        config.put("Domainname", "");
        config.put("User", this.stringOf(this.config.get("User")));
        config.put("AttachStdin", this.booleanOf(this.config.get("AttachStdin")));
        config.put("AttachStdout", this.booleanOf(this.config.get("AttachStdout")));
        config.put("AttachStderr", this.booleanOf(this.config.get("AttachStderr")));
        config.put("Tty", this.isTty());
        config.put("OpenStdin", this.booleanOf(this.config.get("OpenStdin")));
        config.put("StdinOnce", false);
        config.put("Env", EngineState.toStringList(this.config.get("Env")));
        config.put("Cmd", command);
        config.put("Image", this.imageReference);
        config.put("WorkingDir", this.stringOf(this.config.get("WorkingDir")));
        config.put("Entrypoint", null);
        config.put("Labels", this.getLabels());

        Map<String, Object> networkSettings = new LinkedHashMap<>();
        networkSettings.put("Networks", this.getNetworks());

        Map<String, Object> inspect = new LinkedHashMap<>();
        inspect.put("Id", this.id);
        inspect.put("Created", this.created.toString());
        inspect.put("Path", command.get(0));
        inspect.put("Args", command.subList(1, command.size()));
        inspect.put("State", state);
        inspect.put("Image", this.image.id);
        inspect.put("Name", "/" + this.name);
        inspect.put("RestartCount", 0);
        inspect.put("Driver", "stand-in");
        inspect.put("Platform", "linux");
        inspect.put("HostConfig", this.hostConfig);
        inspect.put("Mounts", this.getMounts());
        inspect.put("Config", config);
        inspect.put("NetworkSettings", networkSettings);
        return inspect;
    }

    private String describeStatus()
    {
        if (this.status.equals("running"))
        {
            return "Up " + (Instant.now().getEpochSecond() - this.startedAt.getEpochSecond()) + " seconds";
        }

        if (this.status.equals("exited"))
        {
            return "Exited (" + this.exitCode + ") " + (Instant.now().getEpochSecond() - this.finishedAt.getEpochSecond()) + " seconds ago";
        }

        return "Created";
    }

    private List<String> getCommand()
    {
        List<String> command = EngineState.toStringList(this.config.get("Cmd"));
        return command.isEmpty() ? List.of("sh") : command;
    }

    private File getWorkingDirectory()
    {
        String workingDirectory = this.stringOf(this.config.get("WorkingDir"));
        File directory = new File(workingDirectory);
        return !workingDirectory.isEmpty() && directory.isDirectory() ? directory : this.scratchDirectory.toFile();
    }

    private String getHostName()
    {
        String hostName = this.stringOf(this.config.get("Hostname"));
        return hostName.isEmpty() ? this.id.substring(0, 12) : hostName;
    }

    private boolean isTty()
    {
        return this.booleanOf(this.config.get("Tty"));
    }

    private String getNetworkMode()
    {
        String mode = this.stringOf(this.hostConfig.get("NetworkMode"));
        return mode.isEmpty() ? "default" : mode;
    }

    private Object getLabels()
    {
        JsonElement labels = this.config.get("Labels");
        return labels != null && labels.isJsonObject() ? labels : new JsonObject();
    }

    /**
     * The published ports from HostConfig.PortBindings, e.g. "80/tcp" to host port 8080.
     */
    private List<Map<String, Object>> getPorts()
    {
        List<Map<String, Object>> ports = new ArrayList<>();
        JsonElement bindings = this.hostConfig.get("PortBindings");

        if (bindings == null || !bindings.isJsonObject())
        {
            return ports;
        }

        for (Map.Entry<String, JsonElement> binding : bindings.getAsJsonObject().entrySet())
        {
            String[] portAndType = binding.getKey().split("/");

            if (!binding.getValue().isJsonArray())
            {
                continue;
            }

            for (JsonElement hostBinding : binding.getValue().getAsJsonArray())
            {
                JsonObject host = hostBinding.getAsJsonObject();
                String hostIp = this.stringOf(host.get("HostIp"));
                String hostPort = this.stringOf(host.get("HostPort"));

                Map<String, Object> port = new LinkedHashMap<>();
                port.put("IP", hostIp.isEmpty() ? "0.0.0.0" : hostIp);
                port.put("PrivatePort", Integer.parseInt(portAndType[0]));

                if (!hostPort.isEmpty())
                {
                    port.put("PublicPort", Integer.parseInt(hostPort));
                }

                port.put("Type", portAndType.length > 1 ? portAndType[1] : "tcp");
                ports.add(port);
            }
        }

        return ports;
    }

    /**
     * The mounts from HostConfig.Mounts and HostConfig.Binds, recorded only (nothing is mounted).
     */
    private List<Map<String, Object>> getMounts()
    {
        List<Map<String, Object>> mounts = new ArrayList<>();
        JsonElement requested = this.hostConfig.get("Mounts");

        if (requested != null && requested.isJsonArray())
        {
            for (JsonElement element : requested.getAsJsonArray())
            {
                JsonObject mount = element.getAsJsonObject();
                String type = this.stringOf(mount.get("Type"));
                boolean volume = type.equals("volume");

                Map<String, Object> described = new LinkedHashMap<>();
                described.put("Type", type);
                described.put("Name", volume ? this.stringOf(mount.get("Source")) : "");
                described.put("Source", this.stringOf(mount.get("Source")));
                described.put("Destination", this.stringOf(mount.get("Target")));
                described.put("Driver", volume ? "local" : "");
                described.put("Mode", "");
                described.put("RW", !this.booleanOf(mount.get("ReadOnly")));
                described.put("Propagation", type.equals("bind") ? "rprivate" : "");
                mounts.add(described);
            }
        }

        for (String bind : EngineState.toStringList(this.hostConfig.get("Binds")))
        {
            String[] parts = bind.split(":");

            Map<String, Object> described = new LinkedHashMap<>();
            described.put("Type", "bind");
            described.put("Name", "");
            described.put("Source", parts[0]);
            described.put("Destination", parts.length > 1 ? parts[1] : parts[0]);
            described.put("Driver", "");
            described.put("Mode", parts.length > 2 ? parts[2] : "");
            described.put("RW", parts.length < 3 || !parts[2].contains("ro"));
            described.put("Propagation", "rprivate");
            mounts.add(described);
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

        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("IPAMConfig", null);
        settings.put("Links", null);
        settings.put("Aliases", null);
        settings.put("NetworkID", Integer.toHexString(network.hashCode()));
        settings.put("EndpointID", this.endpointId);
        settings.put("Gateway", "");
        settings.put("IPAddress", connected ? "127.0.0.1" : "");
        settings.put("IPPrefixLen", connected ? 8 : 0);
        settings.put("IPv6Gateway", "");
        settings.put("GlobalIPv6Address", "");
        settings.put("GlobalIPv6PrefixLen", 0);
        settings.put("MacAddress", "");

        Map<String, Object> networks = new LinkedHashMap<>();
        networks.put(network, settings);
        return networks;
    }

    private String stringOf(JsonElement element)
    {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private boolean booleanOf(JsonElement element)
    {
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }

    // endregion
}
