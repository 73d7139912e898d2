/*
 * Returns the whole contents of a regular file Base64-encoded, so binary data fits into a text
 * reply.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;
import java.util.Base64;

import org.apache.commons.io.FileUtils;

import spark.Request;
import spark.Response;

public class Read extends Route<String> {

    public Read(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File file = File.fromBase64(getParameters().get("path").getValue());

        if (!file.exists() || !file.isFile())
            throw new FileNotFoundException("File does not exist");

        // The entire file is loaded into memory at once, and the encoding grows it by four
        // characters per three bytes, e.g. 3,000 bytes become 4,000 characters.
        byte[] fileContent = FileUtils.readFileToByteArray(file);
        return Base64.getEncoder().encodeToString(fileContent);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }

}
