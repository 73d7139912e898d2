package com.obvira.daemon.common.helpers.fileSystem;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

public class FileSystemHelpers
{
    /**
     * The directory holding the jar (or the classes directory) the class was loaded from.
     */
    public static File getOwnDirectory(Class<?> type)
    {
        try
        {
            File location = new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
            return location.isDirectory() ? location : location.getParentFile();
        }
        catch (URISyntaxException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the SHA-1 checksum of the file's content in lower-case hex
     */
    public static String getSHA1Checksum(File file) throws IOException
    {
        try (InputStream inputStream = new FileInputStream(file))
        {
            return DigestUtils.sha1Hex(inputStream);
        }
    }
}
