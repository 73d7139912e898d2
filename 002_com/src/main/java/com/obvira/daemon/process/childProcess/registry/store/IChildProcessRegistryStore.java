/*
 * Defines the contract for storing registered child processes by integer id. It covers listing,
 * adding (strictly or tolerating duplicates), looking up, removing and clearing entries, and every
 * operation may throw.
 */
package com.obvira.daemon.process.childProcess.registry.store;

import com.obvira.daemon.process.childProcess.registry.ChildProcessRegistryEntry;

import java.util.List;

public interface IChildProcessRegistryStore {

    List<ChildProcessRegistryEntry> getEntries() throws Exception;

    void addEntries(ChildProcessRegistryEntry[] entries) throws Exception;

    void addEntry(ChildProcessRegistryEntry entry) throws Exception;

    void addEntryIfNotFound(ChildProcessRegistryEntry entry) throws Exception;

    ChildProcessRegistryEntry getEntry(int id) throws Exception;

    void removeEntry(int id) throws Exception;

    void clearEntries() throws Exception;

}
