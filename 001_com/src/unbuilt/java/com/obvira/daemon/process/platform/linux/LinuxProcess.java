/*
 * Represents one Linux process by id and reads its details from /proc on every call rather than
 * caching them. Name and other status fields come from parsing /proc/<id>/status into a key/value
 * map. The command line comes from the NUL-separated cmdline file, and the working directory from
 * the cwd link. Signals are sent by spawning the kill command as a child process and waiting for
 * it to exit. Child processes and threads are found through LinuxProcessDescendants and the task
 * directory. Priority is only held in a field here.
 */
package com.obvira.daemon.process.platform.linux;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessPriorityEnum;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinuxProcess implements IProcess {
    private int id;
    private ProcessPriorityEnum priority = ProcessPriorityEnum.normal;
    /**
     * Used by getChildren() for immediate children, while getAllChildren() builds a fresh walker
     * through find().
     */
    private LinuxProcessDescendants descendants;

    public LinuxProcess(int id) {
        this.id = id;
        this.descendants = new LinuxProcessDescendants(this);
    }

    public int getId() {
        return this.id;
    }

    public String getName() throws Exception {
        return readProcStatusFile().get("Name");
    }

    public String[] getCommandLine() throws Exception {
        // Arguments in cmdline end with NUL, and split drops the trailing empty string, so
        // "ls\0-l\0" gives {"ls","-l"}.
        return Files.readString(Paths.get("/proc/" + getId() + "/cmdline")).split("\0");
    }

    public File getWorkingDirectory() throws Exception {
        return Files.readSymbolicLink(Paths.get("/proc/" + getId() + "/cwd")).toFile();
    }

    public void kill() throws Exception {
        kill("SIGKILL");
    }

    public void kill(String signal) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        childProcess.setUseShell(false);
        // Builds, for example, "kill -SIGKILL 1234", with the shell turned off so the arguments
        // are passed as given.
        childProcess.spawn("kill", new String[]{ "-" + signal, Long.toString(this.getId()) });
        childProcess.waitForExit();
    }

    public void stop() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        // Sends TERM rather than KILL, which gives the process a chance to handle the signal.
        childProcess.spawn("kill", new String[]{ "-s", "TERM", Long.toString(this.getId()) });
        childProcess.waitForExit();
    }

    public ProcessPriorityEnum getPriority() {
        return this.priority;
    }

    public void setPriority(ProcessPriorityEnum priority) {
        this.priority = priority;
    }

    public List<IProcess> getAllChildren() throws Exception {
        List<IProcess> children = new ArrayList<>();
        // The list covers the whole subtree, including threads of the root and of each descendant
        // process.
        for (LinuxProcessDescendant descendant : LinuxProcessDescendants.find(this))
            children.add(descendant.getProcess());
        return children;
    }

    public List<IProcess> getChildren() throws Exception {
        List<IProcess> children = new ArrayList<>();
        for (LinuxProcessDescendant descendant : descendants.getImmediate().getAll())
            children.add(descendant.getProcess());
        return children;
    }

    public List<LinuxProcess> getThreads() throws Exception {
        List<LinuxProcess> processes = new ArrayList<>();
        // listFiles returns null when the task directory cannot be read, for instance once the
        // process is gone, and that gives an empty list.
        File[] files = new File("/proc/" + getId() + "/task").listFiles();
        if (files == null)
            return processes;
        for (File file : files) {
            if (!file.isDirectory())
                continue;
            // Each task entry is named by a thread id, and the main thread's id equals this
            // process's id, so this process itself appears in the list.
            processes.add((LinuxProcess)Processes.get(Integer.parseInt(file.getName())));
        }
        return processes;
    }

    public Map<String, String> readProcStatusFile() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("/proc/" + getId() + "/status"));
        Map<String, String> output = new HashMap<>();
        for (String line : lines) {
            // For "PPid:\t1234" the first split gives "PPid" and "\t1234". Splitting the rest on
            // whitespace gives "" and "1234", so the value stored is "1234". Multi-value lines
            // keep everything after the first gap.
            String[] lineBits = line.split(":", 2);
            output.put(lineBits[0], lineBits[1].split("\\s+", 2)[1]);
        }
        return output;
    }

    public boolean equals(Object process) {
        // Equality is by id alone, so any IProcess with the same id compares equal.
        return process instanceof IProcess && ((IProcess)process).getId() == this.getId();
    }
}
