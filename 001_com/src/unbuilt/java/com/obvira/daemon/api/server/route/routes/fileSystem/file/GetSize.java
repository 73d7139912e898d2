/*
 * Returns the byte length of a regular file named by the Base64-encoded "path".
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;

import spark.Request;
import spark.Response;

public class GetSize extends Route<Long> {

    public GetSize(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception {
        File file = File.fromBase64(getParameters().get("path").getValue());

        // Directories are rejected because length() gives no meaningful size for them.
        if (!file.exists() || !file.isFile())
            throw new FileNotFoundException("File does not exist");

        return file.length();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }

}
