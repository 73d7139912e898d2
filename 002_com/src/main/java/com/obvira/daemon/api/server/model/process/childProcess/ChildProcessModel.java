/*
 * Builds a JSON snapshot of a child process. It covers id and state flags, the names of its local
 * references, the terminal implementation's class names, and output buffer counts. The underlying
 * process's name, command line and working directory are added only while it is running. Each
 * value is read by a separate call in the constructor, so the process state can change between two
 * reads and the model is not one atomic view.
 */
package com.obvira.daemon.api.server.model.process.childProcess;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.reference.ChildProcessReference;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.stream.Collectors;

public class ChildProcessModel {

    @SerializedName("id")
    private Integer      id;
    @SerializedName("isRunning")
    private boolean      isRunning;
    @SerializedName("hasExited")
    private boolean      hasExited;
    @SerializedName("isTerminating")
    private boolean      isTerminating;
    @SerializedName("canInterrupt")
    private boolean      canInterrupt;
    @SerializedName("isSelfManaged")
    private boolean      isSelfManaged;
    @SerializedName("references")
    private List<String> references;
    @SerializedName("terminal")
    private TerminalModel terminal;
    @SerializedName("timestampCreated")
    private long         timestampCreated;
    @SerializedName("io")
    private IoModel      io;
    @SerializedName("process")
    private ProcessModel process;

    public ChildProcessModel(final ChildProcess childProcess) throws Exception {
        this.id = childProcess.getId();
        this.isRunning = childProcess.isRunning();
        this.hasExited = childProcess.hasExited();
        // Only local references are listed, each reduced to its name, in the order getAllLocal
        // returns them.
        this.references = childProcess.getReferences().getAllLocal().stream()
            .map(ChildProcessReference::getName)
            .collect(Collectors.toList());
        this.isTerminating = childProcess.isTerminating();
        this.isSelfManaged = childProcess.isSelfManaged();
        this.canInterrupt = childProcess.canInterrupt();
        // The terminal is described by the runtime class of its current instance, not by any name
        // the terminal reports.
        this.terminal = new TerminalModel(childProcess.getTerminal().getInstance());
        this.timestampCreated = childProcess.getTimeCreated().getTimestamp();
        this.io = new IoModel(childProcess);

        // isRunning is called again here instead of reusing the field. If the process is not
        // running, process stays null and Gson leaves the key out.
        if (childProcess.isRunning()) {
            this.process = new ProcessModel(childProcess.getProcess());
        }
    }

    private static class IoModel {

        @SerializedName("itemsCount")
        private long itemsCount;

        @SerializedName("byteSize")
        private long byteSize;

        /**
         * The item count and the total byte size come from two separate calls on the child process
         * IO.
         */
        public IoModel(final ChildProcess childProcess) {
            this.itemsCount = childProcess.getIo().countOutputItems();
            this.byteSize = childProcess.getIo().getOutputItemsByteSize();
        }
    }

    private static class ProcessModel {

        @SerializedName("name")
        private String name;

        @SerializedName("commandLine")
        private String[] commandLine;

        @SerializedName("workingDirectory")
        private String   workingDirectory;

        public ProcessModel(final IProcess process) throws Exception {
            this.name = process.getName();
            this.commandLine = process.getCommandLine();
            // toString is called directly on the working directory, so a null working directory
            // would throw a NullPointerException out of the ChildProcessModel constructor.
            this.workingDirectory = process.getWorkingDirectory().toString();
        }
    }

    private static class TerminalModel {

        @SerializedName("name")
        private String name;

        /**
         * The Java field is named clazz because class is a keyword; the annotation still emits the
         * JSON key class.
         */
        @SerializedName("class")
        private String clazz;

        public TerminalModel(final ITerminal terminal) {
            // For a terminal class a.b.PtyTerminal, name becomes "PtyTerminal" and clazz becomes
            // "a.b.PtyTerminal".
            this.name = terminal.getClass().getSimpleName();
            this.clazz = terminal.getClass().getName();
        }
    }

}
