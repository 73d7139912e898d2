/*
 * Replaces the contents of an existing file with bytes decoded from the Base64 "content"
 * parameter. The target path is itself Base64-encoded, in "path".
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;
import java.util.Base64;

import org.apache.commons.io.FileUtils;

import spark.Request;
import spark.Response;

public class Write extends Route<String> {

    public Write(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File file = File.fromBase64(getParameters().get("path").getValue());

        // Only existing paths are accepted, so this route never creates a file.
        if (!file.exists())
            throw new FileNotFoundException("File does not exist");

        byte[] fileContent = Base64.getDecoder().decode(getParameters().get("content").getValue());
        // The file is overwritten rather than appended to. Invalid Base64 content throws
        // IllegalArgumentException during decoding, before the file is touched.
        FileUtils.writeByteArrayToFile(file, fileContent);
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path", "content"};
    }

}
