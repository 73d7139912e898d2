package com.obvira.daemon.process.childProcess;

public class CpuLimiter {
    private ChildProcess childProcess;

    public CpuLimiter(ChildProcess childProcess) {
        this.childProcess = childProcess;
    }

    /**
     * Limit the maximum process CPU usage
     *
     * @param percentage The percentage to limit the process to (0..100)
     * @throws Exception On error
     */
    public void limit(int percentage) throws Exception {
    	// Forwards to the process's own limiter, which is looked up by pid on first use and then
    	// cached in ChildProcess.
    	childProcess.getProcess().getCpuLimiter().limit(percentage);
    }
}
