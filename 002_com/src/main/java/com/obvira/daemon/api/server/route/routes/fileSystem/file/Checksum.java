/*
 * Answers a request that names a file through a Base64-encoded "path" parameter with the MD5
 * digest of that file's contents, as a hex string.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.File;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.commons.codec.digest.DigestUtils;

public class Checksum extends Route<String>
{

    public Checksum(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        // The path arrives Base64-encoded and is turned into a File by File.fromBase64 before any
        // check is made.
        File file = File.fromBase64(request.getInput().getParameters().get("path").getValue());

        // A missing file is reported as an IOException here, before any attempt is made to open
        // it.
        if (!file.exists()) {
            throw new IOException("File does not exist");
        }

        // md5Hex reads the stream to its end and returns 32 lowercase hex characters, and
        // try-with-resources then closes the stream.
        try (InputStream is = Files.newInputStream(file.toPath())) {
            return DigestUtils.md5Hex(is);
        }
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{ "path" };
    }
}
