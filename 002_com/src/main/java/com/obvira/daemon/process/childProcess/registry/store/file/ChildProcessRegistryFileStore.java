/*
 * Keeps the child-process registry on disk as one empty marker file per process, named by its id,
 * inside a child-processes directory under the application root directory. The constructor
 * resolves that directory and creates it if needed, logging rather than throwing on failure, so
 * every later call assumes the directory exists. Adding creates the marker file and treats an
 * existing file as a duplicate. Lookup and listing rebuild entries from the id alone through
 * ChildProcessRegistryEntry.get. Clearing first lists the entries and then removes each one by id.
 */
package com.obvira.daemon.process.childProcess.registry.store.file;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.development.DevelopmentMode;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.fileSystem.file.filters.RootDirectoryFileFilter;
import com.obvira.daemon.process.childProcess.registry.ChildProcessRegistryEntry;
import com.obvira.daemon.process.childProcess.registry.ChildProcessRegistryEntryAlreadyExistsException;
import com.obvira.daemon.process.childProcess.registry.ChildProcessRegistryEntryNotFoundException;
import com.obvira.daemon.process.childProcess.registry.store.IChildProcessRegistryStore;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildProcessRegistryFileStore implements IChildProcessRegistryStore {

    public static final Logger logger = LoggerFactory.getLogger(Application.class);

    private static final Gson gson = new Gson();

    /**
     * Registry directory, resolved once in the constructor; every per-process path in this class
     * is built under it.
     */
    private final File directory;

    public ChildProcessRegistryFileStore() {
        this.directory = resolvePath("child-processes").toFile();

        try {
            initializeFileSystem();
        } catch (Exception e) {
            logger.error(ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public List<ChildProcessRegistryEntry> getEntries() {
        // The same filter is passed as both the file filter and the directory filter, so
        // RootDirectoryFileFilter built for this directory decides which files and subdirectories
        // listFiles visits.
        RootDirectoryFileFilter filter = new RootDirectoryFileFilter(
                this.directory
        );

        List<File> files = (List<File>)FileUtils.listFiles(
                this.directory,
                filter,
                filter
        );

        for (File file : files) {
            System.out.println("File " + file.getPath());
        }


        // Each file name is turned back into an entry. A name that fails to parse or load is
        // logged and mapped to null, and nulls are then dropped, so one bad file does not abort
        // the whole listing.
        return files.stream().map(file -> {
            try {
                return createEntryFromFile(file);
            } catch (Exception e) {
                logger.error(ExceptionUtils.getStackTrace(e));
            }

            return null;
        }).filter(Objects::nonNull).collect(Collectors.toList());

    }

    @Override
    public void addEntries(ChildProcessRegistryEntry[] entries) throws Exception {
        // Duplicates are tolerated one entry at a time: an already registered id is skipped, and
        // logged only in development mode. Any other exception stops the loop and propagates,
        // leaving earlier entries already added.
        for (ChildProcessRegistryEntry entry : entries) {

            try {
                this.addEntry(entry);
            } catch (ChildProcessRegistryEntryAlreadyExistsException e) {
                if (DevelopmentMode.isEnabled()) {
                    logger.info(MessageFormat.format(
                            "Child process {0,number,#} is already registered",
                            entry.getId()
                    ));
                }
            }
        }
    }

    @Override
    public void addEntry(ChildProcessRegistryEntry entry) throws IOException {
        File file = this.resolvePathForProcess(
                entry.getId()
        ).toFile();

        // createNewFile returns false when the file already exists, so the existence check and the
        // creation happen in one step. Nothing is written into the file.
        if (!file.createNewFile()) {
            throw new ChildProcessRegistryEntryAlreadyExistsException(MessageFormat.format(
                    "Entry for process {0,number,#} already exists",
                    entry.getId()
            ));
        }
    }

    @Override
    public void addEntryIfNotFound(ChildProcessRegistryEntry entry) throws IOException {
        try {
            this.addEntry(entry);
        } catch (ChildProcessRegistryEntryAlreadyExistsException ignored) {
        }
    }

    @Override
    public ChildProcessRegistryEntry getEntry(int id) {
        // Returns null rather than throwing when no marker file exists; otherwise the entry is
        // obtained from the id alone.
        if (!this.resolvePathForProcess(id).toFile().exists()) {
            return null;
        }

        return ChildProcessRegistryEntry.get(id);
    }

    @Override
    public void removeEntry(int id) {
        File file = this.resolvePathForProcess(id).toFile();
        // Unlike getEntry, a missing entry is an error here.
        if (!file.exists()) {
            throw new ChildProcessRegistryEntryNotFoundException(MessageFormat.format(
                    "Entry for process {0,number,#} not found",
                    id
            ));
        }

        file.delete();
    }

    @Override
    public void clearEntries() {
        // Ids come from getEntries, so files whose names fail to parse are left in place.
        List<ChildProcessRegistryEntry> entries = this.getEntries();
        for (ChildProcessRegistryEntry entry : entries) {
            this.removeEntry(entry.getId());
        }
    }

    private void initializeFileSystem() throws Exception {
        if (!this.directory.exists()) {
            if (!this.directory.mkdirs()) {
                throw new IOException(
                        MessageFormat.format("Could not create directory {0}", this.directory.getPath())
                );
            }
        }
    }

    /**
     * The file name up to its first dot is parsed as the id. For example, 1234 and 1234.json both
     * give 1234, while a non-numeric name throws NumberFormatException.
     */
    private ChildProcessRegistryEntry createEntryFromFile(File file) throws IOException {
        return ChildProcessRegistryEntry.get(
                Integer.parseInt(file.getName().split("\\.")[0])
        );
    }

    /**
     * Example: id 42 maps to the file 42 directly inside the registry directory, with no
     * extension.
     */
    private Path resolvePathForProcess(Integer id) {
        return Paths.get(
                directory.getPath(),
                id.toString()
        );
    }

    private static Path resolvePath(String path) {
        return resolvePath(Paths.get(path));
    }

    /**
     * Relative paths are resolved against FileSystem.getRootDirectory(); Path.resolve returns an
     * absolute argument unchanged.
     */
    private static Path resolvePath(Path path) {
        Path rootPath = Paths.get(FileSystem.getRootDirectory().toString());

        return rootPath.resolve(
                path
        );
    }

}
