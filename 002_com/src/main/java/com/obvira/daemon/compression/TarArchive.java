package com.obvira.daemon.compression;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * An uncompressed tar file. Entries (and link targets) that would leave the target directory are refused with an
 * IOException, as Unzip refuses them.
 */
public class TarArchive
{
    private final File file;

    private TarArchive(File file)
    {
        this.file = file;
    }

    public static TarArchive create(File file)
    {
        return new TarArchive(file);
    }

    /**
     * Extracts every entry into the directory and returns the files and directories written.
     */
    public List<File> decompress(File directory) throws IOException
    {
        Path base = directory.getCanonicalFile().toPath();
        List<File> files = new ArrayList<>();

        try (TarArchiveInputStream inputStream = new TarArchiveInputStream(new BufferedInputStream(Files.newInputStream(file.toPath()))))
        {
            TarArchiveEntry entry;
            while ((entry = inputStream.getNextEntry()) != null)
            {
                Path target = inside(base, base.resolve(entry.getName()), entry.getName());
                if (!entry.isDirectory() && !entry.isSymbolicLink() && !entry.isLink() && !entry.isFile())
                    continue;

                Files.createDirectories(entry.isDirectory() ? target : target.getParent());

                if (entry.isSymbolicLink())
                {
                    inside(base, target.getParent().resolve(entry.getLinkName()), entry.getLinkName());
                    Files.deleteIfExists(target);
                    Files.createSymbolicLink(target, Paths.get(entry.getLinkName()));
                }
                else if (entry.isLink())
                {
                    Files.deleteIfExists(target);
                    Files.createLink(target, inside(base, base.resolve(entry.getLinkName()), entry.getLinkName()));
                }
                else if (entry.isFile())
                {
                    Files.copy(inputStream, target, StandardCopyOption.REPLACE_EXISTING);
                    if ((entry.getMode() & 0100) != 0)
                        target.toFile().setExecutable(true);
                }

                files.add(target.toFile());
            }
        }

        return files;
    }

    private static Path inside(Path base, Path path, String name) throws IOException
    {
        Path normalized = path.normalize();
        File parent = normalized.toFile().getParentFile();
        // The parent is made canonical so a symbolic link extracted earlier cannot lead the entry elsewhere.
        if (!normalized.startsWith(base) || (!normalized.equals(base) && parent.exists() && !parent.getCanonicalFile().toPath().startsWith(base)))
            throw new IOException("Entry is trying to leave the target directory: " + name);
        return normalized;
    }
}
