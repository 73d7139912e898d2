package com.obvira.daemon.linux.cgroup.resource;

import com.obvira.daemon.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.linux.cgroup.LinuxCGroupException;
import com.obvira.daemon.linux.cgroup.controller.IController;
import com.obvira.daemon.linux.cgroup.resource.cpu.CPUResource;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.platform.linux.LinuxProcess;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the cgroup tools for one controller of one cgroup. It creates the controller, classifies
 * processes, keeps them classified and deletes it.
 */
public class Common
{
    protected boolean isActive = false;
    private static Logger logger = LoggerFactory.getLogger(CPUResource.class);
    private LinuxCGroup cGroup;
    private IController controller;
    /**
     * Copy-on-write so the watchdog can iterate while classifyProcess adds entries.
     */
    private List<ClassifiedProcess> classifiedProcesses = new CopyOnWriteArrayList<>();
    private Thread watchdogThread;

    public Common(LinuxCGroup cGroup, IController controller)
    {
        this.cGroup = cGroup;
        this.controller = controller;
    }

    /**
     * Remove the controller for the linux cgroup.
     *
     * @throws Exception
     */
    public void destroy() throws Exception
    {
        // The watchdog is stopped first, so it is no longer reclassifying into the group while it
        // is deleted.
        if (this.watchdogThreadIsRunning())
        {
            this.watchdogThread.interrupt();
        }

        ChildProcess process = ChildProcesses.create();
        process.setCanInterrupt(false);
        // For example, "cgdelete memory:/game1".
        process.spawn("cgdelete " + this.controller.getName() + ":/" + this.cGroup.getName());
        process.waitForExit();

        if (process.getExitCode() != 0)
        {
            throw new LinuxCGroupException("Could not delete cgroup");
        }
    }

    /**
     * Create a new controller for a linux cgroup.
     *
     * @throws Exception
     */
    protected void create() throws Exception
    {
        // create succeeds only once per instance. Any later call throws.
        if (this.isActive())
        {
            throw new LinuxCGroupException("CGroup has already been created");
        }

        this.setIsActive(true);

        ChildProcess process = ChildProcesses.create();
        process.setCanInterrupt(false);
        // For example, "cgcreate -g cpu:/game1". A non-zero exit code raises LinuxCGroupException.
        process.spawn("cgcreate -g " + this.controller.getName() + ":/" + this.cGroup.getName());
        process.waitForExit();

        if (process.getExitCode() != 0)
        {
            throw new LinuxCGroupException("Could not create cgroup");
        }
    }

    /**
     * Classify a process with the cgroup.
     *
     * @param process
     * @throws Exception
     */
    protected void classifyProcess(IProcess process) throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        List<Integer> ids = new ArrayList<>();
        ids.add(process.getId());
        // The process and all of its current children go into one cgclassify call. For example,
        // "cgclassify -g cpu:game1 100 101 102".
        process.getAllChildren().forEach(child -> ids.add(child.getId()));

        childProcess.spawn("cgclassify -g " + this.controller.getName() + ":" + this.cGroup.getName() + " " + Joiner.on(' ').join(ids));
        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0)
        {
            throw new LinuxCGroupException("Could not classify process");
        }

        // Each process is stored once, by id, so reclassifying it never grows the list.
        if (!this.processIsClassified(process))
        {
            this.addClassifiedProcess(process);
        }

        // The first successful classification starts the watchdog.
        if (!this.watchdogThreadIsRunning())
        {
            this.startWatchdogThread();
        }
    }

    /**
     * Returns a list of classified processes.
     *
     * @return
     */
    protected List<ClassifiedProcess> getClassifiedProcesses()
    {
        return this.classifiedProcesses;
    }

    /**
     * Returns whether a process has been classified.
     *
     * @param process
     * @return
     */
    protected boolean processIsClassified(IProcess process)
    {
        for (ClassifiedProcess classifiedProcess : this.getClassifiedProcesses())
        {
            if (classifiedProcess.getId() == process.getId())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Store a classified process.
     *
     * This will be used for re-classifying processes in order to
     * help prevent processes not being classified that should be.
     *
     * @param process
     */
    protected void addClassifiedProcess(IProcess process)
    {
        this.classifiedProcesses.add(new ClassifiedProcess(process));
    }

    /**
     * Whether the cgroup has been created.
     *
     * @return
     */
    public boolean isActive()
    {
        return this.isActive;
    }

    /**
     * Set whether cgroup is active.
     *
     * @param isActive
     */
    protected void setIsActive(boolean isActive)
    {
        this.isActive = isActive;
    }

    /**
     * Start a thread to periodically classify running processes.
     *
     * @throws Exception
     */
    private synchronized void startWatchdogThread() throws Exception
    {
        // This is rechecked under the lock. A second caller that arrives while the thread is alive
        // gets an exception.
        if (this.watchdogThreadIsRunning())
        {
            throw new Exception("Already running thread");
        }

        this.watchdogThread = new Thread(() ->
        {
            try
            {
                while (true)
                {
                    // Every 30 seconds each stored process is classified again, which also picks
                    // up children started since the last run.
                    Thread.sleep(30000L); // 30 seconds

                    for (ClassifiedProcess process : this.getClassifiedProcesses())
                    {
                        // These processes are already stored, so this only reruns cgclassify. A
                        // failed cgclassify drops an id that has exited; a live one is tried
                        // again on the next run.
                        try
                        {
                            this.classifyProcess(process);
                        }
                        catch (LinuxCGroupException e)
                        {
                            if (!Processes.exists(process.getId()))
                            {
                                this.classifiedProcesses.remove(process);
                            }
                        }
                    }
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt from destroy ends the loop quietly.
                ; // Thread was interrupted
            }
            catch (Exception e)
            {
                // Any other failure ends the thread. The next classifyProcess call finds it not
                // alive and starts a new one.
                e.printStackTrace();
            }
        });

        this.watchdogThread.start();
    }

    /**
     * Returns true if the watchdog thread is running and active.
     *
     * @return
     */
    private boolean watchdogThreadIsRunning()
    {
        // A thread that has ended counts as not running.
        return this.watchdogThread != null && this.watchdogThread.isAlive();
    }

    /**
     * Stop the watchdog thread.
     */
    private void stopWatchdogThread()
    {
        this.watchdogThread.interrupt();
        this.watchdogThread = null;
    }

    /**
     * Stores only the process id, as a LinuxProcess, for later reclassification.
     */
    private static class ClassifiedProcess extends LinuxProcess
    {
        public ClassifiedProcess(IProcess process)
        {
            super(process.getId());
        }
    }
}
