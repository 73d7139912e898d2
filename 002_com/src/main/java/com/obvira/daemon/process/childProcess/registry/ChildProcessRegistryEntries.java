/*
 * Wraps a static SingletonList of registry entries whose compare treats entries with equal ids as
 * the same. get passes SingletonList.handle an id match plus a factory for a new entry with that
 * id. exists reports whether find locates an entry with that id.
 */
package com.obvira.daemon.process.childProcess.registry;

import com.obvira.daemon.common.singleton.SingletonList;

public class ChildProcessRegistryEntries {

    /**
     * compare relies on getId, which for an entry bound to a child process is that process's id
     * rather than the stored field.
     */
    private static final SingletonList<ChildProcessRegistryEntry> entries = new SingletonList<ChildProcessRegistryEntry>() {
        @Override
        public boolean compare(ChildProcessRegistryEntry a, ChildProcessRegistryEntry b) {
            return a.getId().equals(b.getId());
        }
    };

    public static ChildProcessRegistryEntry get(int id) {
        return entries.handle(
                entry -> entry.getId().equals(id),
                () -> new ChildProcessRegistryEntry(id));
    }

    public static boolean exists(int id) {
        return entries.find(entry -> entry.getId().equals(id)) != null;
    }

}
