/*
 * Represents a Linux process by its numeric ID and acts on it through the kill command and its
 * /proc status file. Signals go out by spawning kill as a child process and waiting for it to
 * exit, so each call blocks until kill finishes. Child lookup scans every process from
 * Processes.getAll, reads each one's status file and matches its PPid against this ID; getChildren
 * repeats that lookup down one line of descent. Each instance owns a CpuLimiter built around
 * itself, and that limiter signals this process together with the chain getChildren returns.
 */
package com.obvira.daemon.process.type;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.IProcessCpuLimiter;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.process.childprocess.ChildProcess;
import com.obvira.daemon.process.childprocess.ChildProcesses;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinuxProcess implements IProcess
{

    /**
     * ID of the process
     */
    private long id;

    /**
     * Process CPU Limiter
     */
    private CpuLimiter cpuLimiter;

    /**
     * Constructor
     *
     * @param id
     */
    public LinuxProcess(long id)
    {
        this.id = id;
        // Passing this gives the limiter the process whose ID keeps its tick loop going and whose
        // descendants it signals.
        this.cpuLimiter = new CpuLimiter(this);
    }

    /**
     * Get the process ID
     *
     * @return
     */
    @Override
    public long getId()
    {
        return this.id;
    }

    /**
     * Kill process
     */
    @Override
    public void kill() throws Exception
    {
        this.kill("SIGKILl");
    }

    /**
     * Kill process with signal
     *
     * @param signal
     */
    @Override
    public void kill(String signal) throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        // Without a shell, the signal and the ID reach kill as separate arguments, e.g. "-SIGSTOP"
        // and "1234".
        childProcess.setUseShell(false);
        childProcess.spawn(
                "kill",
                new String[]
                {
                        "-" + signal,
                        Long.toString(this.getId())
                }
        );
        // Blocks until kill exits, so callers such as the limiter's tick send their signals one
        // after another.
        childProcess.waitForExit();
    }

    /**
     * Stop the process cleanly
     */
    @Override
    public void stop() throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.spawn(
                "kill",
                new String[]
                        {
                                "-s",
                                "TERM",
                                Long.toString(this.getId())
                        }
        );
        childProcess.waitForExit();
    }

    /**
     * Get CPU Limiter for the process
     *
     * @return
     */
    @Override
    public IProcessCpuLimiter getCpuLimiter()
    {
        return this.cpuLimiter;
    }

    /**
     * Get children of the process
     *
     * @return
     */
    @Override
    public List<IProcess> getChildren() throws Exception
    {
        List<IProcess> children = new ArrayList<>();

        // A missing status file means the process is gone, so the list stays empty.
        if (!this.procStatusFileExists())
        {
            return children;
        }

        IProcess currentParent = this;

        // Each pass takes one child of the current process and descends into it, so the result is
        // a single chain of child, grandchild and so on, ending at a process with no child.
        while (true)
        {
            IProcess child = currentParent.getChild();

            if (child == null)
            {
                break;
            }
            children.add(child);
            currentParent = child;
        }

        return children;
    }

    /**
     * Get the child of the process
     *
     * @return
     */
    @Override
    public IProcess getChild() throws Exception
    {
        if (!this.procStatusFileExists())
        {
            return null;
        }

        List<IProcess> processList;
        try
        {
            processList = Processes.getAll();

            for (IProcess process : processList)
            {
                Map<String, String> procFile;
                try
                {
                    // The cast relies on every entry from Processes.getAll being a LinuxProcess.
                    procFile = ((LinuxProcess) process).readProcStatusFile();
                }
                catch (NoSuchFileException e)
                {
                    // The process exited after the list was taken
                    continue;
                }

                // Entries whose PPid and Tgid are both "0" are skipped before the parent match.
                if (procFile.get("PPid").equals("0") && procFile.get("Tgid").equals("0"))
                {
                    continue;
                }

                // Only the first match in list order is returned, so other children of this ID are
                // not reached here.
                if (procFile.get("PPid").equals(Long.toString(this.getId())))
                {
                    return process;
                }
            }
        }
        catch (IOException e)
        {
            // A status file could not be read
            return null;
        }

        return null;
    }

    /**
     * Read a process's "/proc/{pid}/status" file
     *
     * @return
     * @throws IOException
     */
    public Map<String, String> readProcStatusFile() throws IOException
    {
        List<String> lines = Files.readAllLines(Paths.get("/proc/" + this.getId() + "/status"));
        Map<String, String> output = new HashMap<>();

        for (String line : lines)
        {
            String[] lineBits = line.split(":", 2);
            // Keeps the text after the first run of whitespace that follows the colon, e.g.
            // "PPid:\t1234" splits into "PPid" and "\t1234", and the second split of that gives
            // "1234".
            output.put(lineBits[0], lineBits[1].split("\\s+", 2)[1]);
        }

        return output;
    }

    /**
     * Check if a process's "/proc/{pid}/status" file exists
     *
     * @return
     * @throws IOException
     */
    private boolean procStatusFileExists() throws IOException
    {
        return new File("/proc/" + this.getId() + "/status").exists();
    }
}
