package com.obvira.daemon.process.resource.limit;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessNotFoundException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractResourceLimitEnforcementManager implements IResourceLimitEnforcementManager
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractResourceLimitEnforcementManager.class);
    private IProcess process;

    /**
     * Enforcement manager thread details
     */
    private Thread thread;
    private volatile boolean running = false;
    /**
     * Milliseconds to wait between enforcement passes, so 30000 is 30 seconds.
     */
    private int interval = 30000;

    public AbstractResourceLimitEnforcementManager(IProcess process)
    {
        this.process = process;
    }

    /**
     * A single enforcement operation
     */
    public void enforce() throws Exception
    {
        this.process.enforceResourceLimits();
    }

    /**
     * Start enforcing resource limit operations
     */
    public synchronized void start()
    {
        // start() has no throws clause yet throws this, so ResourceLimitException is unchecked.
        if(this.isRunning())
            throw new ResourceLimitException("Enforcement manage is already running");

        this.thread = new Thread(() -> {
            try
            {
                // Each pass enforces first and then sleeps, so the first enforcement runs as soon
                // as the thread starts.
                while (true)
                {
                    enforce();

                    Thread.sleep(this.getInterval());
                }
            }
            catch (InterruptedException runAfterKill) {}
            catch (ProcessNotFoundException ignored) {
                // The process is gone. The running flag is cleared so that start() can be
                // called again.
                this.finishIfCurrent();
            }
            catch (Exception e)
            {
                // Any other failure is logged and ends the loop, and the manager is no longer
                // marked running, so a later start() enforces again.
                logger.error(ExceptionUtils.getStackTrace(e));
                this.finishIfCurrent();
            }
        });

        // The process id in the thread name tells enforcement threads apart.
        this.thread.setName(String.format("Resource limit enforcement manager for process %d", this.process.getId()));

        // The flag is set before the thread starts, so a pass that fails at once can clear it.
        this.setIsRunning(true);

        this.thread.start();
    }

    /**
     * Stop enforcing resource limit operations
     */
    public void stop()
    {
        if(!this.isRunning())
            throw new ResourceLimitException("Enforcement manager is not running");

        // The interrupt wakes the sleeping loop, which then exits through InterruptedException.
        this.thread.interrupt();

        this.setIsRunning(false);
    }

    /**
     * Indicate whether resource limit enforcement manager is running.
     */
    public boolean isRunning()
    {
        return this.running;
    }
    public void setIsRunning(boolean isRunning)
    {
        this.running = isRunning;
    }

    private synchronized void finishIfCurrent()
    {
        if (this.thread == Thread.currentThread())
            this.setIsRunning(false);
    }

    /**
     * How many milliseconds between each operation
     */
    public int getInterval()
    {
        return this.interval;
    }
}
