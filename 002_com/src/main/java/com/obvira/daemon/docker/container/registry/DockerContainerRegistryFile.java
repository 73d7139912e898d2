/*
 * Holds the registry entries of one JSON file in memory. The constructor loads the file through
 * populate, addEntry and removeEntry change only the in-memory list, and commit writes the whole
 * list back as one JSON array. Until commit runs, changes exist only in memory. Entries are
 * matched to containers by id.
 */
package com.obvira.daemon.docker.container.registry;

import com.obvira.daemon.docker.container.DockerContainer;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class DockerContainerRegistryFile
{
    private static final Gson gson = new Gson();

    private final File file;
    /**
     * volatile, so a list swapped in by setEntries is visible to other threads. getEntries hands
     * out this live list, not a copy.
     */
    private volatile List<DockerContainerRegistryEntry> entries = new ArrayList<>();

    public DockerContainerRegistryFile(File file) throws Exception
    {
        this.file = file;
        populate();
    }

    public File getFile()
    {
        return this.file;
    }

    public void addEntry(DockerContainer container) throws Exception
    {
        addEntry(DockerContainerRegistryEntry.fromContainer(container));
    }

    /**
     * Ids are not checked for duplicates, so adding the same container twice stores two entries;
     * getEntry then returns the first of them and removeEntry drops both.
     */
    public void addEntry(DockerContainerRegistryEntry entry)
    {
        this.getEntries().add(entry);
    }

    public DockerContainerRegistryEntry getEntry(DockerContainer container)
    {
        Optional<DockerContainerRegistryEntry> result = getEntries().stream().filter(entry -> entry.getId().equals(container.getId())).findFirst();
        return result.orElse(null);
    }

    public void removeEntry(DockerContainer container)
    {
        getEntries().removeIf(entry -> entry.getId().equals(container.getId()));
    }

    /**
     * Overwrites the file with every current entry as UTF-8 JSON. synchronized keeps two commits
     * on this instance from writing at the same time.
     */
    public synchronized void commit() throws IOException
    {
        FileUtils.writeStringToFile(file, gson.toJson(getEntries()), StandardCharsets.UTF_8);
    }

    /**
     * When the file holds an array, its contents replace the list and any uncommitted changes are
     * lost.
     */
    public void populate() throws Exception
    {
        try (FileInputStream inputStream = new FileInputStream(file))
        {
            // Gson returns null for an empty document, so a freshly created empty file leaves the
            // current empty list in place instead of failing.
            DockerContainerRegistryEntry[] entries = gson.fromJson(IOUtils.toString(inputStream, StandardCharsets.UTF_8), DockerContainerRegistryEntry[].class);

            if (entries != null)
            {
                // Copied into an ArrayList because Arrays.asList is fixed-size, and later add or
                // removeIf calls on it would throw UnsupportedOperationException.
                setEntries(new ArrayList<>(Arrays.asList(entries)));
            }
        }
    }

    public File toFile()
    {
        return this.file;
    }

    public List<DockerContainerRegistryEntry> getEntries()
    {
        return this.entries;
    }

    private void setEntries(List<DockerContainerRegistryEntry> entries)
    {
        this.entries = entries;
    }

    private void clearEntries()
    {
        this.entries = new ArrayList<>();
    }
}
