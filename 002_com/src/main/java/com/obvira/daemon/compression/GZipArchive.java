package com.obvira.daemon.compression;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipUtils;

/**
 * A gzip-compressed file (".gz", ".tgz" decompresses to ".tar").
 */
public class GZipArchive extends SingleFileArchive
{
    private GZipArchive(File file)
    {
        super(file, "gzip");
    }

    public static GZipArchive create(File file)
    {
        return new GZipArchive(file);
    }

    @Override
    protected String getUncompressedFileName(String fileName)
    {
        return GzipUtils.getUncompressedFileName(fileName);
    }

    @Override
    protected InputStream openDecompressingStream(InputStream inputStream) throws IOException
    {
        return new GzipCompressorInputStream(inputStream, true);
    }
}
