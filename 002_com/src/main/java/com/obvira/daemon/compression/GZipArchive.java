package com.obvira.daemon.compression;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipUtils;

/**
 * A gzip-compressed file; decompressing writes the single file it holds (name without ".gz", ".tgz" becomes ".tar").
 */
public class GZipArchive
{
    private final File file;

    private GZipArchive(File file)
    {
        this.file = file;
    }

    public static GZipArchive create(File file)
    {
        return new GZipArchive(file);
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
        File output = new File(directory, GzipUtils.getUncompressedFileName(file.getName()));
        if (output.getCanonicalFile().equals(file.getCanonicalFile()))
            throw new IOException("Archive name has no gzip extension, the output would overwrite it");

        try (InputStream inputStream = new GzipCompressorInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())), true))
        {
            Files.copy(inputStream, output.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        return output;
    }
}
