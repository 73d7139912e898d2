package com.obvira.daemon.process.childProcess.reference;

import com.obvira.daemon.process.childProcess.ChildProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manages the named references of one child process. References of all child processes are stored
 * in a single static, synchronized list shared by every instance.
 */
public class References
{
    /**
     * Static list of references
     */
    private static List<Reference> references = Collections.synchronizedList(new ArrayList<>());

    /**
     * ChildProcess class instance that this object belongs to
     */
    private ChildProcess childProcess;

    /**
     * Constructor
     * @param childProcess The instance of the class that this references class is managing references for
     */
    public References(ChildProcess childProcess)
    {
        this.childProcess = childProcess;
    }

    /**
     * Fetch a list of all system references
     * @return List
     */
    public static List<Reference> getAll()
    {
        // Returns the shared list itself rather than a copy, so changes made through it affect
        // every child process.
        return references;
    }

    /**
     * Check if a reference name exists
     * @param name
     * @return
     */
    public static boolean exists(String name)
    {
        // Names compare ignoring case, so "Alpha" and "alpha" count as the same reference across
        // all child processes.
        for(Reference reference : getAll())
        {
            if(reference.getName().equalsIgnoreCase(name))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Get all references that match the instance of this class that we are working with
     * @return
     * @throws Exception
     */
    public List<Reference> getAllLocal() throws Exception
    {
        List<Reference> references = new ArrayList<Reference>();

        for(Reference reference : getAll())
        {
            // Entries that belong to other child processes are skipped, matched by id.
            if(reference.getChildProcess().getId() != childProcess.getId())
            {
                continue;
            }
            references.add(reference);
        }

        return references;
    }

    /**
     * Remove all references for the child process that we're currently working with
     * @throws Exception
     */
    public void removeAllLocal() throws Exception
    {
        // Iterates the separate list built by getAllLocal, so removing entries from the shared
        // list does not disturb this loop.
        for(Reference reference : getAllLocal())
        {
            getAll().remove(reference);
        }
    }

    /**
     * Check to see if the current child process instance has any references
     * @return
     * @throws Exception
     */
    public boolean has() throws Exception
    {
        return getAllLocal().size() > 0;
    }

    /**
     * Create a reference for the child process we're managing
     * @param name
     * @return Reference
     * @throws Exception
     */
    public Reference create(String name) throws Exception
    {
        // Throws if any child process already holds the name, compared ignoring case.
        if(exists(name))
        {
            throw new Exception(String.format("Reference %s already exists", name));
        }

        Reference reference = new Reference(childProcess, name);
        references.add(reference);

        return reference;
    }

}
