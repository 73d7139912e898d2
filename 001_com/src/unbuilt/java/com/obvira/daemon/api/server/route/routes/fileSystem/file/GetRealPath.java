/*
 * Resolves the Base64-encoded "path" to its canonical absolute form through NIO's toRealPath,
 * which follows symbolic links and drops "." and ".." segments.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;

import spark.Request;
import spark.Response;

public class GetRealPath extends Route<String> {

    public GetRealPath(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File file = File.fromBase64(getParameters().get("path").getValue());

        // Checking first gives FileNotFoundException for a missing path instead of the
        // NoSuchFileException that toRealPath would throw.
        if (!file.exists())
            throw new FileNotFoundException("File does not exist");

        return file.toPath().toRealPath().toString();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }

}
