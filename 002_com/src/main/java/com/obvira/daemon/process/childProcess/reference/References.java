package com.obvira.daemon.process.childProcess.reference;

import com.obvira.daemon.process.childProcess.ChildProcess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of named references for all child processes. Each instance sees only the entries of its
 * own process.
 */
public class References {

    /**
     * The list is static and copy-on-write, so each loop over it works on a snapshot while entries
     * are added or removed.
     */
    private static List<Reference> references = new CopyOnWriteArrayList<>(new ArrayList<>());
    private ChildProcess childProcess;

    public References(ChildProcess childProcess) {
        this.childProcess = childProcess;
    }

    public static List<Reference> getAll() {
        return references;
    }

    public static boolean exists(String name) {
        for (Reference reference : getAll()) {
            // Names are unique across all processes, ignoring letter case, not per process.
            if (reference.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    public List<Reference> getAllLocal() {
        List<Reference> references = new ArrayList<>();

        for (Reference reference : getAll()) {
            // Processes are matched by equal ids, not by object identity.
            if (!reference.getChildProcess().getId().equals(this.childProcess.getId())) {
                continue;
            }

            references.add(reference);
        }

        return references;
    }

    public void removeAllLocal() {
        // The loop runs over a separate list, so removing from the shared list does not disturb
        // it.
        for (Iterator<Reference> iterator = this.getAllLocal().iterator(); iterator.hasNext(); ) {
            Reference reference = iterator.next();
            this.getAll().remove(reference);
        }
    }

    public Reference create(String name) throws Exception {
        if (exists(name)) {
            throw new Exception(String.format("Reference %s already exists", name));
        }

        Reference reference = new Reference(this.childProcess, name);
        references.add(reference);
        return reference;
    }
}
