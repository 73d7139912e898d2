/*
 * Measures one child process's CPU and RAM use by running a helper program with its pid, waiting
 * for exit, failing on a nonzero exit code and parsing the first output line into a Result.
 */
package com.obvira.daemon.process.childprocess.usage;

import com.obvira.daemon.dependency.ProcessUsageDependency;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.childProcess.terminal.io.OutputItem;

import java.io.IOException;

public class Usage {
    
    private ChildProcess process;
    
    public Usage(ChildProcess process) {
        this.process = process;
    }
    
    public Result query() throws Exception {
        // A new helper process is spawned on each call; the watched process supplies only its id.
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.spawn(ProcessUsageDependency.getFile().getPath(), new String[] {
            "pid=" + this.process.getId()
        });
        childProcess.waitForExit();
        
        if (childProcess.getExitCode() != 0) {
            throw new IOException("Query failed");
        }
        
        // The first output item must hold at least two comma-separated fields, cpu first then ram.
        String result = ((OutputItem) childProcess.getIo().getOutputItems().get(0)).getValue();
        String[] resultBits = result.split(",");
       
        // Everything but digits and dots is stripped, so "cpu 42%" becomes 42. A value such as
        // 12.5 keeps its dot and is truncated to 12.
        return new Result(
            (int) Double.parseDouble(resultBits[0].replaceAll("[^0-9.]", "")),
            (int) Double.parseDouble(resultBits[1].replaceAll("[^0-9.]", ""))
        );
    }

    public static boolean isAvailable() {
        return true;
    }
}
