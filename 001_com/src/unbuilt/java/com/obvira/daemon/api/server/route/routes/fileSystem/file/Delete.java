/*
 * Deletes a single regular file named by the Base64-encoded "path". Directories and missing paths
 * raise FileNotFoundException before any deletion is attempted.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;
import java.io.IOException;

import spark.Request;
import spark.Response;

public class Delete extends Route<String> {

    public Delete(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File file = File.fromBase64(getParameters().get("path").getValue());

        if (!file.exists() || !file.isFile())
            throw new FileNotFoundException("File does not exist");

        // delete() signals failure only by returning false, so that result becomes an IOException.
        if (!file.delete())
            throw new IOException("File could not be deleted");
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }

}
