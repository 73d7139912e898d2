/*
 * Registry record for a child process: Gson serializes only the id, while the link to the process
 * is kept in memory. Once a process is attached, getId reports the process's id instead of the
 * stored field. setChildProcess refuses a process whose non-null id differs from the current id.
 * get and getFromChildProcess go through ChildProcessRegistryEntries, whereas create and
 * createFromChildProcess build a new object on each call.
 */
package com.obvira.daemon.process.childProcess.registry;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.google.gson.annotations.SerializedName;

import java.text.MessageFormat;

import org.checkerframework.checker.nullness.qual.NonNull;

public class ChildProcessRegistryEntry {

    @SerializedName("id")
    private int id;

    /**
     * transient keeps Gson from serializing the process, so after deserialization only id is set.
     */
    private transient ChildProcess childProcess;

    public ChildProcessRegistryEntry() {
    }

    public ChildProcessRegistryEntry(@NonNull Integer id) {
        this.id = id;
    }

    /**
     * Although the return type is Integer, the int field cannot be null, so null comes back only
     * from an attached process.
     */
    public Integer getId() {
        if (this.childProcess != null) {
            return this.childProcess.getId();
        }
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ChildProcess getChildProcess() {
        return childProcess;
    }

    public void setChildProcess(ChildProcess childProcess) {
        // Example: entry id 5 with process id 7 throws. A process with a null id passes, and getId
        // then returns null.
        if (getId() != null) {
            Integer newId = childProcess.getId();
            if (newId != null && !getId().equals(newId)) {
                // The {0,number,#} pattern prints without grouping, so 12345 appears as 12345, not
                // 12,345.
                throw new ChildProcessRegistryException(MessageFormat.format("Child process id {0,number,#} must match {1,number,#}", childProcess.getId(), getId()));
            }
        }
        this.childProcess = childProcess;
    }

    public static ChildProcessRegistryEntry get(int id) {
        return ChildProcessRegistryEntries.get(id);
    }

    public static ChildProcessRegistryEntry getFromChildProcess(ChildProcess childProcess) {
        // getId() is unboxed to int here, so a process with a null id throws NullPointerException;
        // createFromChildProcess handles that case.
        ChildProcessRegistryEntry entry = ChildProcessRegistryEntry.get(childProcess.getId());
        entry.setChildProcess(childProcess);
        return entry;
    }

    public static ChildProcessRegistryEntry create() {
        return new ChildProcessRegistryEntry();
    }

    public static ChildProcessRegistryEntry create(int id) {
        return new ChildProcessRegistryEntry(id);
    }

    public static ChildProcessRegistryEntry createFromChildProcess(ChildProcess childProcess) {
        Integer id = childProcess.getId();
        // A null id selects the no-argument constructor, leaving the int field at 0.
        ChildProcessRegistryEntry entry = id != null ? ChildProcessRegistryEntry.create(id) : ChildProcessRegistryEntry.create();
        entry.setChildProcess(childProcess);
        return entry;
    }

}
