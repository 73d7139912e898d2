package com.obvira.daemon.process.type;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.IProcessCpuLimiter;
import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.Processes;

import java.util.ArrayList;
import java.util.List;

/**
 * Throttles a process and its descendants by alternating SIGSTOP and SIGCONT within each 1000 ms
 * tick. The percentage sets what share of the tick they may run.
 */
public class CpuLimiter implements IProcessCpuLimiter
{

    /**
     * Amount of miliseconds in each tick
     */
    private final static int tickTime = 1000;

    /**
     * Percentage the process is allowed access to the CPU
     */
    private int percentage = 100;

    /**
     * Determines if the CPU limiter is running
     */
    private boolean isRunning = false;

    /**
     * Determines if the process is running in the
     * current tick
     */
    private boolean processIsRunning = false;

    /**
     * Processes the CPU limiter is attaching to
     */
    private volatile List<IProcess> processes = new ArrayList<IProcess>();

    /**
     * CPU limiting tick thread
     */
    private Thread tickThread;

    /**
     * Update processes thread
     */
    private Thread updateProcessesThread;

    /**
     * Process that the CPU limiter is running for
     */
    private IProcess process;

    /**
     * Constructor
     *
     * @param process
     */
    public CpuLimiter(IProcess process)
    {
        this.process = process;
    }

    /**
     * Limit to CPU
     */
    @Override
    public void limit(int percentage) throws Exception
    {
        if (this.isRunning())
        {
            throw new ProcessException("CPU limiter is already running");
        }

        this.setPercentage(percentage);

        // The list is filled before the tick thread starts, so the first tick already signals the
        // process and its current descendants.
        this.updateProcesses();

        // Set before either thread starts, so a second limit() call is rejected even while the
        // threads are starting up.
        this.setIsRunning(true);

        this.tickThread = new Thread(() ->
        {
            try
            {
                // Ticks go on only while the root process still exists
                do
                {
                    this.tick();
                }
                while (Processes.exists(this.process.getId()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
        this.tickThread.start();

        // Refreshes the list every 10 seconds so that children spawned after limit() are throttled
        // too. An interrupt ends this loop through the InterruptedException thrown by sleep.
        this.updateProcessesThread = new Thread(() ->
        {
            try
            {
                while (true)
                {
                    this.updateProcesses();
                    Thread.sleep(10000);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
        this.updateProcessesThread.start();
    }

    /**
     * Stop the CPU limiter
     */
    @Override
    public void stop() throws Exception
    {
        if (!this.isRunning())
        {
            throw new ProcessException("CPU limiter is not running");
        }
        this.setIsRunning(false);

        if (this.tickThread != null)
        {
            // Interrupting the sleep in tick() throws InterruptedException, which ends the tick
            // loop and prints the stack trace.
            this.tickThread.interrupt();
            this.tickThread.join();
        }

        if (this.updateProcessesThread != null)
        {
            this.updateProcessesThread.interrupt();
        }

        // If the last tick stopped the processes, let them run again
        if (!this.processIsRunning())
        {
            for (IProcess process : this.getProcesses())
            {
                process.kill("SIGCONT");
            }
        }
    }

    /**
     * Determine if the CPU limiter is running
     *
     * @return
     */
    public boolean isRunning()
    {
        return this.isRunning;
    }

    /**
     * Set the CPU limiter is running
     *
     * @param isRunning
     */
    private void setIsRunning(boolean isRunning)
    {
        this.isRunning = isRunning;
    }

    /**
     * Get the percentage the process has access to the CPU
     *
     * @return
     */
    @Override
    public int getPercentage()
    {
        return this.percentage;
    }

    /**
     * Set the percentage the process has access to the CPU
     *
     * @param percentage
     */
    @Override
    public void setPercentage(int percentage)
    {
        this.percentage = percentage;
    }

    /**
     * Determine if the process is running
     *
     * @return
     */
    private boolean processIsRunning()
    {
        return this.processIsRunning;
    }

    /**
     * Set if the process is running
     *
     * @param isRunning
     */
    private void setProcessIsRunning(boolean isRunning)
    {
        this.processIsRunning = isRunning;
    }

    /**
     * Processes the CPU limiter is attached to
     *
     * @return
     */
    private List<IProcess> getProcesses()
    {
        return this.processes;
    }

    /**
     * Set the processes the CPU limiter is attached to
     *
     * @param processes
     */
    private void setProcesses(List<IProcess> processes)
    {
        this.processes = processes;
    }

    /**
     * Update CPU attached processes
     *
     * @throws Exception
     */
    private void updateProcesses() throws Exception
    {
        // A fresh list is swapped in rather than edited in place, so a tick already iterating the
        // old list is not disturbed.
        List<IProcess> processes = new ArrayList<IProcess>();
        processes.add(this.process);
        processes.addAll(this.process.getChildren());

        this.setProcesses(processes);
    }

    /**
     * Calculate the amount of time the process should be "running"
     *
     * @return
     */
    private int calculateRunningTime()
    {
        // Example: 30 percent gives 0.3 × 1000 = 300 ms running.
        float percentile = this.getPercentage() / 100f;

        return (int) (CpuLimiter.tickTime * percentile);
    }

    /**
     * Calculate the amount of time the process should be idle
     *
     * @return
     */
    private int calculateIdleTime()
    {
        // Running and idle time always add up to tickTime. For example, 300 ms running leaves 700
        // ms idle.
        return CpuLimiter.tickTime - this.calculateRunningTime();
    }

    /**
     * Tick process to stop and start running depending on CPU limit
     *
     * @throws Exception
     */
    private void tick() throws Exception
    {
        // Alternate the running and idle state every tick
        boolean processIsRunning = this.processIsRunning();
        // The value read before the flip tells what the processes were doing. If they were
        // running, they are stopped now and the thread sleeps the idle time. Otherwise they are
        // resumed for the running time. The flag starts false, so the first tick sends SIGCONT.
        this.setProcessIsRunning(!processIsRunning);

        // Send the running/idle signal to all processes
        for (IProcess process : this.getProcesses())
        {
            process.kill(processIsRunning ? "SIGSTOP" : "SIGCONT");
        }

        // Sleep until the next tick
        int timeout = processIsRunning ? this.calculateIdleTime() : this.calculateRunningTime();
        Thread.sleep(timeout);
    }
}
