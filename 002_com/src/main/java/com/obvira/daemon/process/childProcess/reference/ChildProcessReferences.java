/*
 * Keeps one static, process-wide list of named references that every instance shares, while each
 * instance is bound to a single child process. The static methods add, remove and test names
 * across all processes. The instance methods filter, create and delete the references of the bound
 * process. Names match ignoring case, so createLocal refuses a name that another process already
 * holds in any letter case.
 */
package com.obvira.daemon.process.childProcess.reference;

import com.obvira.daemon.process.childProcess.ChildProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChildProcessReferences {

    private ChildProcess childProcess;

    /**
     * Copy-on-write means the loops in remove and exists iterate a snapshot, so removing during
     * the loop does not throw ConcurrentModificationException.
     */
    private static List<ChildProcessReference> references = new CopyOnWriteArrayList<>(new ArrayList<>());

    public ChildProcessReferences(ChildProcess childProcess) {
        this.childProcess = childProcess;
    }

    public static List<ChildProcessReference> getAll() {
        return references;
    }

    public static void add(ChildProcessReference reference) {
        references.add(reference);
    }

    /**
     * Removes every reference whose name equals name ignoring case, not only the first one.
     */
    public static void remove(String name) {
        ListIterator<ChildProcessReference> iterator = getAll().listIterator();
        while (iterator.hasNext()) {
            ChildProcessReference reference = iterator.next();
            if (reference.getName().equalsIgnoreCase(name)) {
                references.remove(reference);
            }
        }
    }

    public static boolean exists(String name) {
        for (ChildProcessReference reference : getAll()) {
            if (reference.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public List<ChildProcessReference> getAllLocal() {
        List<ChildProcessReference> references = new ArrayList<>();
        for (ChildProcessReference reference : getAll()) {
            // Matches by process id with equals, so a reference counts as local when its process
            // has the same id, even if it is a different object.
            if (!reference.getChildProcess().getId().equals(childProcess.getId())) {
                continue;
            }
            references.add(reference);
        }
        return references;
    }

    /**
     * Removes by name, so this also removes any other process's reference with that name in any
     * case.
     */
    public void removeAllLocal() {
        for (ChildProcessReference reference : getAllLocal()) {
            remove(reference.getName());
        }
    }

    /**
     * For example, with "Worker" stored, createLocal("worker") throws
     * ChildProcessReferenceAlreadyExistsException.
     */
    public ChildProcessReference createLocal(String name) {
        if (exists(name)) {
            throw new ChildProcessReferenceAlreadyExistsException("Reference " + name + " already exists");
        }
        ChildProcessReference reference = new ChildProcessReference(childProcess, name);
        add(reference);
        return reference;
    }

}
