/*
 * Holds an in-memory list of registry entries mirrored into a backing store, which is a file store
 * by default. The add and remove methods update the list and forward the change to the store.
 * Store failures are logged, not propagated, so memory can drift from the store. synchronize
 * pushes each local entry to the store if absent, then replaces the list with the store's
 * contents, making the store authoritative. The no-argument constructor synchronizes at once; the
 * store-injecting one starts empty and leaves that call to the caller.
 */
package com.obvira.daemon.process.childProcess.registry;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.registry.store.IChildProcessRegistryStore;
import com.obvira.daemon.process.childProcess.registry.store.file.ChildProcessRegistryFileStore;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildProcessRegistry {

    private static final Logger logger = LoggerFactory.getLogger(ChildProcessRegistry.class);

    private final IChildProcessRegistryStore store;

    /**
     * Copy-on-write lets callers iterate getEntries while entries are added or removed.
     */
    private final List<ChildProcessRegistryEntry> entries = new CopyOnWriteArrayList<>();

    public ChildProcessRegistry() throws Exception {
        this.store = new ChildProcessRegistryFileStore();
        synchronize();
    }

    public ChildProcessRegistry(IChildProcessRegistryStore store) {
        this.store = store;
    }

    public List<ChildProcessRegistryEntry> getEntries() {
        return entries;
    }

    public void addEntries(ChildProcess[] childProcesses) {
        addEntries(Arrays.stream(childProcesses)
                .map(ChildProcessRegistryEntry::getFromChildProcess)
                .toArray(ChildProcessRegistryEntry[]::new));
    }

    /**
     * Appends all entries without a duplicate check, unlike addEntryIfNotFound. If the store call
     * then fails, it is logged and the entries stay in memory.
     */
    public void addEntries(ChildProcessRegistryEntry[] entries) {
        this.entries.addAll(Arrays.asList(entries));
        try {
            store.addEntries(entries);
        } catch (Exception e) {
            logger.error(ExceptionUtils.getStackTrace(e));
        }
    }

    public void addEntryIfNotFound(ChildProcess childProcess) {
        addEntryIfNotFound(ChildProcessRegistryEntry.getFromChildProcess(childProcess));
    }

    public void addEntryIfNotFound(ChildProcessRegistryEntry entry) {
        // The duplicate test is by id. The store is called either way and runs its own not-found
        // check even when memory already had the entry.
        if (this.entries.stream().noneMatch(e -> e.getId().equals(entry.getId()))) {
            this.entries.add(entry);
        }
        try {
            store.addEntryIfNotFound(entry);
        } catch (Exception e) {
            logger.error(ExceptionUtils.getStackTrace(e));
        }
    }

    public void addEntry(ChildProcess childProcess) {
        addEntry(childProcess, true);
    }

    public void addEntry(ChildProcess childProcess, boolean synchronize) {
        addEntry(ChildProcessRegistryEntry.getFromChildProcess(childProcess), synchronize);
    }

    public void addEntry(ChildProcessRegistryEntry entry) {
        addEntry(entry, true);
    }

    /**
     * With synchronize false only memory changes; a later synchronize call pushes this entry to
     * the store.
     */
    public void addEntry(ChildProcessRegistryEntry entry, boolean synchronize) {
        this.entries.add(entry);
        try {
            if (synchronize) {
                store.addEntry(entry);
            }
        } catch (Exception e) {
            logger.error(ExceptionUtils.getStackTrace(e));
        }
    }

    public ChildProcessRegistryEntry getEntry(int id) {
        for (ChildProcessRegistryEntry entry : getEntries()) {
            // getId returns Integer, so equals boxes the int argument and compares values. Returns
            // null when no id matches.
            if (entry.getId().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    public void removeEntry(int id) {
        removeEntry(id, true);
    }

    /**
     * Store removal runs first, but memory removal still follows if the store call failed.
     */
    public void removeEntry(int id, boolean synchronize) {
        try {
            if (synchronize) {
                store.removeEntry(id);
            }
        } catch (Exception e) {
            logger.error(ExceptionUtils.getStackTrace(e));
        }
        // == here unboxes the Integer id to compare it with the int.
        this.entries.removeIf(entry -> entry.getId() == id);
    }

    /**
     * Clears the store first. If that throws, memory is left untouched and the exception
     * propagates, unlike the add and remove methods.
     */
    public void clearEntries() throws Exception {
        this.store.clearEntries();
        this.entries.clear();
    }

    public void synchronize() throws Exception {
        // Pushes local entries before clearing, so entries added with synchronize false survive.
        // If the store throws partway, the list is not replaced.
        for (ChildProcessRegistryEntry localEntry : getEntries()) {
            this.store.addEntryIfNotFound(localEntry);
        }
        this.entries.clear();
        this.entries.addAll(this.store.getEntries());
    }

}
