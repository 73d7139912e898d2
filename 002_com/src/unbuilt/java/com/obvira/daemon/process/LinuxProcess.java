/*
 * Represents a Linux process by its numeric id, signalling it through the kill command and finding
 * descendants by reading status files under /proc. getChild scans every process from
 * Processes.getAll for one whose PPid matches this id. getChildren repeats that from each found
 * process, following one line of descent downward. Each status file is parsed into a map from
 * field name to value.
 */
package com.obvira.daemon.process;

import com.obvira.daemon.process.childprocess.ChildProcess;
import com.obvira.daemon.process.childprocess.ChildProcesses;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinuxProcess implements IProcess
{
    private long id;

    public LinuxProcess(long id)
    {
        this.id = id;
    }

    @Override
    public long getId()
    {
        return this.id;
    }

    @Override
    public void kill() throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        // Option -9 sends SIGKILL, which the process cannot catch.
        childProcess.spawn("kill", new String[] {"-9", Long.toString(this.getId())});
        childProcess.waitFor();
    }

    @Override
    public void stop() throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        // SIGTERM can be handled by the process, so unlike kill() it gets a chance to shut down.
        childProcess.spawn("kill", new String[] {"-s", "TERM", Long.toString(this.getId())});
        childProcess.waitFor();
    }

    @Override
    public List<IProcess> getChildren() throws Exception
    {
        List<IProcess> children = new ArrayList<>();

        // If this process has no status file, there is nothing to walk and the list is empty.
        if(!procStatusFileExists())
        {
            return children;
        }

        IProcess process = this;

        // Each step asks the last found process for its first child, so the result is a chain such
        // as [child, grandchild], not all direct children.
        while(true)
        {
            IProcess currentProcess = process.getChild();

            if(currentProcess == null)
            {
                break;
            }

            children.add(currentProcess);

            process = currentProcess;
        }

        return children;
    }

    /**
     * Returns the first process whose PPid equals this id. Entries with PPid and Tgid both "0" are
     * skipped. Processes that exit during the scan are skipped; any other IOException while reading
     * status files yields null.
     */
    @Override
    public IProcess getChild() throws Exception
    {
        if(!procStatusFileExists())
        {
            return null;
        }

        try
        {
            List<IProcess> processes = Processes.getAll();

            for(IProcess process : processes)
            {
                Map<String, String> procFile;

                try
                {
                    // The cast expects Processes.getAll to return LinuxProcess instances; any
                    // other type throws ClassCastException, which the IOException handlers do not
                    // catch.
                    procFile = ((LinuxProcess)process).readProcStatusFile();
                }
                catch (IOException e)
                {
                    if(((LinuxProcess)process).procStatusFileExists())
                    {
                        throw e;
                    }

                    continue;
                }

                // For this id 42, an entry with PPid 42 is returned and one with PPid 1 is
                // skipped.
                if ((procFile.get("PPid").equals("0") && procFile.get("Tgid").equals("0")) || !procFile.get("PPid").equals(Long.toString(this.getId())))
                {
                    continue;
                }

                return process;
            }
        }
        catch (IOException e)
        {
            return null;
        }

        return null;
    }

    public Map<String, String> readProcStatusFile() throws IOException
    {
        List<String> lines = Files.readAllLines(Paths.get("/proc/" + this.getId() + "/status"));

        Map<String, String> output = new HashMap<>();

        for(String line : lines)
        {
            String[] lineBits = line.split(":", 2);

            // The first split cuts at the first colon, and the second drops the leading
            // whitespace; "PPid:\t1" maps PPid to "1", and the limit of 2 keeps multi-value fields
            // such as Uid whole.
            output.put(lineBits[0], lineBits[1].split("\\s+", 2)[1]);
        }

        return output;
    }

    private boolean procStatusFileExists() throws IOException
    {
        // The status file is used as the test for whether the process still exists.
        return new File("/proc/" + this.getId() + "/status").exists();
    }
}
