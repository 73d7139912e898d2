/*
 * Represents a running Linux process by its id and reads its details from /proc/<id>: the name
 * from the status file, arguments from cmdline and the working directory from the cwd link.
 * Descendants, threads included, come from a LinuxProcessDescendants built for this process.
 * enforceResourceLimits applies CPU settings through renice, taskset and a CPU cgroup, then RAM
 * and disk limits through the same lazily created cgroup, which destroyResourceLimits deletes only
 * if it exists.
 */
package com.obvira.daemon.platform.linux.process;

import com.obvira.daemon.dependency.dependencies.LinuxProcessUsageDependency;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroups;
import com.obvira.daemon.platform.process.AbstractProcess;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.ProcessResourceUsageResult;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.resource.limit.DiskResourceLimit;
import com.obvira.daemon.process.resource.limit.IResourceLimitEnforcementManager;
import com.obvira.daemon.process.resource.limit.RAMResourceLimit;
import com.obvira.daemon.system.hardware.processor.Processor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;

public class LinuxProcess extends AbstractProcess<LinuxProcess> {
    private final LinuxProcessDescendants descendants;
    /**
     * Field initializers run after super(id) returns, so getId() here sees the id passed to the
     * constructor.
     */
    private final String basePath = "/proc/" + getId();
    /**
     * Null until a CPU percentage, RAM or disk limit first needs a cgroup; see getCGroup.
     */
    private LinuxCGroup cGroup;

    public LinuxProcess(int id) {
        super(id);
        descendants = new LinuxProcessDescendants(this);
    }

    @Override
    public String getName() throws Exception {
        return readProcStatusFile().get("Name");
    }

    @Override
    public String[] getCommandLine() throws Exception {
        try {
            // cmdline separates arguments with NUL bytes and split drops trailing empty strings,
            // so sleep NUL 10 NUL gives [sleep, 10]; an empty file gives a single empty string.
            return FileUtils.readFileToString(new File(basePath + "/cmdline"), StandardCharsets.UTF_8).split("\0");
        } catch (FileNotFoundException | NoSuchFileException e) {
            throw new ProcessNotFoundException(getId());
        }
    }

    @Override
    public File getWorkingDirectory() throws Exception {
        // Unlike the status and cmdline reads, a vanished process here surfaces as the file
        // exception from readSymbolicLink, not ProcessNotFoundException.
        return Files.readSymbolicLink(Paths.get(basePath + "/cwd")).toFile();
    }

    @Override
    public void kill() throws Exception {
        kill("9");
    }

    @Override
    public void kill(String signal) throws Exception {
        LinuxProcesses.kill(new LinuxProcess[]{this}, signal);
    }

    @Override
    public void stop() throws Exception {
        LinuxProcesses.stop(new LinuxProcess[]{this});
    }

    @Override
    public boolean hasExited() throws Exception {
        // A recorded exit state takes precedence; otherwise the process counts as exited once its
        // /proc directory no longer exists.
        if (exited != null) {
            return exited;
        } else {
            return !Paths.get(basePath).toFile().exists();
        }
    }

    @Override
    public List<LinuxProcess> getChildren() throws Exception {
        // Returns every descendant, including threads and grandchildren, not just direct children.
        return descendants.getAll().stream().map(LinuxProcessDescendant::getProcess).collect(Collectors.toList());
    }

    public Map<String, String> readProcStatusFile() throws Exception {
        try {
            List<String> lines = FileUtils.readLines(new File("/proc/" + getId() + "/status"), StandardCharsets.UTF_8);
            Map<String, String> output = new HashMap<>();
            for (String line : lines) {
                String[] lineBits = line.split(":", 2);
                // Limit 2 splits only at the first colon, and dropping the first whitespace run
                // removes the tab after the key: "Name:\tbash" gives bash, while
                // "Uid:\t1000\t1000" keeps "1000\t1000".
                output.put(lineBits[0], lineBits[1].split("\\s+", 2)[1]);
            }
            return output;
        } catch (FileNotFoundException | NoSuchFileException exception) {
            throw new ProcessNotFoundException(getId());
        }
    }

    @Override
    public ProcessResourceUsageResult getResourceUsage() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        // Runs the usage dependency's executable with a single pid=<id> argument.
        childProcess.spawn(LinuxProcessUsageDependency.getFile().getPath(), new String[]{"pid=" + getId()});
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            throw new IOException("Query failed");
        }
        // Only the first output item is parsed; it must hold at least two comma-separated fields.
        String result = childProcess.getIo().getOutputItems().get(0).getValue();
        String[] resultBits = result.split(",");
        // Each field is stripped of everything but digits and dots before parsing, so 12.5%,2048.9
        // gives 12.5 and 2048, the second value truncated to int.
        return new ProcessResourceUsageResult(
                Double.parseDouble(resultBits[0].replaceAll("[^0-9.]", "")),
                (int) Double.parseDouble(resultBits[1].replaceAll("[^0-9.]", ""))
        );
    }

    @Override
    public void enforceResourceLimits() throws Exception {
        List<LinuxProcess> processes = descendants.getAll().stream().map(LinuxProcessDescendant::getProcess).collect(Collectors.toList());
        processes.add(this);

        // Runs CPU, then RAM, then disk; an exception in one step stops the later ones.
        enforceCPUResourceLimit(processes);
        enforceRAMResourceLimit();
        enforceDiskResourceLimit();
    }

    /**
     * Each CPU setting is applied only when set; only priority uses the passed list, while
     * affinity gathers its own and the percentage limits this process alone.
     */
    private void enforceCPUResourceLimit(List<LinuxProcess> processes) throws Exception {
        CPUResourceLimit cpu = getCPUResourceLimit();
        if (cpu != null) {
            if (cpu.getPercentage() != null) {
                enforceCPUPercentage();
            }
            if (cpu.getProcessorAffinity() != null) {
                enforceCPUProcessorAffinity();
            }
            if (cpu.getPriority() != null) {
                enforceCPUPriority(processes);
            }
        }
    }

    private void enforceCPUPercentage() throws Exception {
        CPUResourceLimit cpu = getCPUResourceLimit();
        LinuxCGroup cGroup = getCGroup();
        // The cgroup is created here on first use, then given the percentage before this process
        // is attached to it.
        cGroup.getCPU().setPercentage(cpu.getPercentage() != null ? cpu.getPercentage() : cpu.getPercentageFromThreads());
        cGroup.getCPU().limitProcess(this);
    }

    private void enforceCPUProcessorAffinity() throws Exception {
        List<Processor> processors = getCPUResourceLimit().getProcessorAffinity();
        // The range check happens before any taskset command runs.
        ensureAffinityProcessorsIsInRange(processors);

        List<IProcess> processes = new ArrayList<>();
        processes.add(this);
        // getChildren includes threads, so each thread id also gets the mask.
        processes.addAll(getChildren());

        try (ChildProcess childProcess = ChildProcesses.create()) {
            childProcess.setIsSelfManaged(false);
            childProcess.setCanInterrupt(false);
            // The arguments form a shell loop; for processes 10 and 11 and processors 0 and 2 it
            // reads for pid in 10 11 ; do taskset -pca 0,2 $pid ; done, and -a applies the mask to
            // all tasks of each pid.
            childProcess.spawn("for", new String[]{
                    "pid", "in", processes.stream().map(process -> Long.toString(process.getId())).collect(Collectors.joining(" ")),
                    ";",
                    "do",
                    "taskset",
                    "-pca",
                    processors.stream().map(processor -> String.valueOf(processor.getId())).collect(Collectors.joining(",")),
                    "$pid",
                    ";",
                    "done"
            });
            childProcess.waitForExit();
            // The loop's exit status is that of its last taskset run.
            if (childProcess.getExitCode() != 0) {
                throw new LinuxProcessException("Could not set processor affinity");
            }
        }
    }

    private void enforceCPUPriority(List<LinuxProcess> processes) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        int nice = LinuxProcessHelper.getNice(getCPUResourceLimit().getPriority());
        // A plus sign is added only for positive values: nice 5 gives +5, -3 stays -3 and 0 stays
        // 0.
        childProcess.spawn("renice", new String[]{
                (nice > 0 ? "+" : "") + nice,
                processes.stream().map(process -> Long.toString(process.getId())).collect(Collectors.joining(" "))
        });
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            throw new LinuxProcessException("Could not set priority");
        }
    }

    public void enforceRAMResourceLimit() throws Exception {
        RAMResourceLimit ram = getRAMResourceLimit();
        if (ram != null) {
            // Without an MB value nothing happens and no cgroup is created.
            if (ram.getMB() == null) {
                return;
            }

            LinuxCGroup cGroup = getCGroup();
            if (ram.getMB() != null) {
                cGroup.getRAM().setMB(ram.getMB());
            }
            cGroup.getRAM().limitProcess(this);
        }
    }

    public void enforceDiskResourceLimit() throws Exception {
        DiskResourceLimit disk = getDiskResourceLimit();
        if (disk != null) {
            // When getMBs is null the method returns before any cgroup is created.
            if (disk.getMBs() == null) {
                return;
            }

            LinuxCGroup cGroup = getCGroup();
            if (disk.getMBs() != null) {
                cGroup.getDisk().setMBs(disk.getMBs());
            }
            cGroup.getDisk().limitProcess(this);
        }
    }

    @Override
    public void destroyResourceLimits() throws Exception {
        // Checking first avoids getCGroup creating a fresh cgroup only to delete it.
        if (hasCGroup()) {
            getCGroup().delete();
        }
    }

    @Override
    protected IResourceLimitEnforcementManager createResourceLimitEnforcementManager() {
        return new LinuxResourceLimitEnforcementManager(this);
    }

    /**
     * Created once per instance on first call and reused, so CPU, RAM and disk limits share one
     * cgroup.
     */
    private LinuxCGroup getCGroup() throws Exception {
        if (cGroup == null) {
            cGroup = createCGroup();
        }
        return cGroup;
    }

    private boolean hasCGroup() {
        return cGroup != null;
    }

    private LinuxCGroup createCGroup() throws Exception {
        // A 24-character random alphanumeric name; this code does not check it against existing
        // cgroups.
        String name = RandomStringUtils.randomAlphanumeric(24);
        return LinuxCGroups.create(name);
    }

    @Override
    public boolean equals(Object process) {
        return process instanceof IProcess && ((IProcess) process).getId() == getId();
    }
}
