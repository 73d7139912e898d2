package com.obvira.daemon.compression;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.xz.XZCompressorInputStream;
import org.apache.commons.compress.compressors.xz.XZUtils;

/**
 * An xz-compressed file (".xz", ".txz" decompresses to ".tar").
 */
public class XZArchive extends SingleFileArchive
{
    private XZArchive(File file)
    {
        super(file, "xz");
    }

    public static XZArchive create(File file)
    {
        return new XZArchive(file);
    }

    @Override
    protected String getUncompressedFileName(String fileName)
    {
        return XZUtils.getUncompressedFileName(fileName);
    }

    @Override
    protected InputStream openDecompressingStream(InputStream inputStream) throws IOException
    {
        return new XZCompressorInputStream(inputStream, true);
    }
}
