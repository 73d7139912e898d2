/*
 * Manages one cgroup under a single controller by running the libcgroup command-line tools as
 * child processes and checking their exit codes. limitProcess creates the cgroup on first use and
 * moves the process and its children into it with cgclassify. It then registers the process with
 * the shared LinuxCGroup if that id is not already there. Subclasses override limitProcess, call
 * it first, and then push their own limit with cgset.
 */
package com.obvira.daemon.platform.linux.cgroup.resource;

import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroupException;
import com.obvira.daemon.platform.linux.cgroup.controller.IController;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractResource {
    private LinuxCGroup cGroup;
    private IController controller;
    /**
     * Becomes true once create has started, and limitProcess checks it to skip cgcreate on later
     * calls.
     */
    private boolean isActive = false;

    public AbstractResource(LinuxCGroup cGroup, IController controller) {
        this.cGroup = cGroup;
        this.controller = controller;
    }

    protected void create() throws Exception {
        // Creation happens once per instance, and a repeat call throws instead of running cgcreate
        // again.
        if (this.isActive()) {
            throw new LinuxCGroupException("CGroup has already been created");
        }

        this.setIsActive(true);

        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);

        try {
            // Builds a command such as "cgcreate -g memory:/name" from the controller and cgroup
            // names, and a non-zero exit becomes LinuxCGroupException.
            childProcess.spawn("cgcreate -g " + this.controller.getName() + ":/" + this.cGroup.getName());
            childProcess.waitForExit();

            if (childProcess.getExitCode() != 0) {
                throw new LinuxCGroupException("Could not create cgroup");
            }
        }
        finally {
            // Deleting the child in finally releases it even when spawn, the wait or the exit
            // check throws.
            childProcess.delete();
        }
    }

    public void destroy() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        try {
            // cgdelete takes controller:/path without -g, unlike the create and classify commands.
            childProcess.spawn("cgdelete " + this.controller.getName() + ":/" + this.cGroup.getName());
            childProcess.waitForExit();

            if (childProcess.getExitCode() != 0) {
                throw new LinuxCGroupException("Could not delete cgroup");
            }
        }
        finally {
            childProcess.delete();
        }
    }

    /**
     * Order matters here: the group must exist before cgclassify can move ids into it, and the
     * LinuxCGroup entry is added only once per process id.
     */
    public void limitProcess(IProcess process) throws Exception {
        if (!this.isActive()) {
            this.create();
        }

        this.classifyProcess(process);

        if (!this.cGroup.hasProcess(process.getId())) {
            this.cGroup.addProcess(process);
        }
    }

    @SuppressWarnings("ALL")
    protected void classifyProcess(IProcess<?> process) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);

        try {
            // Puts the process id first, then each child id, so a process 100 with children 101
            // and 102 gives 100, 101, 102.
            List<Integer> ids = new ArrayList<Integer>() {{
                add(process.getId());
                addAll(process.getChildren().stream().map(IProcess::getId).collect(Collectors.toList()));
            }};

            // The ids are joined with spaces, so the example becomes "cgclassify -g cpu:name 100
            // 101 102", with no leading slash before the group name.
            childProcess.spawn(
                    "cgclassify -g " + this.controller.getName() + ":" + this.cGroup.getName() + " " + Joiner.on(' ').join(ids)
            );

            childProcess.waitForExit();

            if (childProcess.getExitCode() != 0) {
                throw new LinuxCGroupException("Could not classify process");
            }
        }
        finally {
            childProcess.delete();
        }
    }

    public boolean isActive() {
        return this.isActive;
    }

    protected void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
