package com.obvira.daemon.compression;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.compress.compressors.xz.XZCompressorInputStream;
import org.apache.commons.compress.compressors.xz.XZUtils;

/**
 * An xz-compressed file; decompressing writes the single file it holds (name without ".xz", ".txz" becomes ".tar").
 */
public class XZArchive
{
    private final File file;

    private XZArchive(File file)
    {
        this.file = file;
    }

    public static XZArchive create(File file)
    {
        return new XZArchive(file);
    }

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
        File output = new File(directory, XZUtils.getUncompressedFileName(file.getName()));
        if (output.getCanonicalFile().equals(file.getCanonicalFile()))
            throw new IOException("Archive name has no xz extension, the output would overwrite it");

        try (InputStream inputStream = new XZCompressorInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())), true))
        {
            Files.copy(inputStream, output.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        return output;
    }
}
