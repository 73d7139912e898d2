package com.obvira.daemon.compression;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A compressed file holding a single file (gzip, xz); decompressing writes that file under the
 * archive's name without its compression extension.
 */
abstract class SingleFileArchive
{
    private final File file;

    private final String formatName;

    protected SingleFileArchive(File file, String formatName)
    {
        this.file = file;
        this.formatName = formatName;
    }

    /**
     * The archive's file name without its compression extension.
     */
    protected abstract String getUncompressedFileName(String fileName);

    protected abstract InputStream openDecompressingStream(InputStream inputStream) throws IOException;

    /**
     * Decompresses next to the archive.
     */
    public File decompress() throws IOException
    {
        return decompress(file.getAbsoluteFile().getParentFile());
    }

    /**
     * Decompresses into the given directory and returns the written file.
     */
    public File decompress(File directory) throws IOException
    {
        File output = new File(directory, getUncompressedFileName(file.getName()));
        if (output.getCanonicalFile().equals(file.getCanonicalFile()))
            throw new IOException("Archive name has no " + formatName + " extension, the output would overwrite it");

        try (InputStream inputStream = openDecompressingStream(new BufferedInputStream(Files.newInputStream(file.toPath()))))
        {
            Files.copy(inputStream, output.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        return output;
    }
}
