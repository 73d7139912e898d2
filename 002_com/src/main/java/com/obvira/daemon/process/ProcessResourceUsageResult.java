package com.obvira.daemon.process;

/**
 * Usage of one process at the time of the query: cpu in percent, ram in MB.
 */
public class ProcessResourceUsageResult {

    public double cpu;
    public long ram;

    public ProcessResourceUsageResult(double cpu, long ram) {
        this.cpu = cpu;
        this.ram = ram;
    }
}
