/*
 * Reports whether the Base64-encoded "path" names an existing directory, answering false rather
 * than failing when nothing is there.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import spark.Request;
import spark.Response;

public class IsDirectory extends Route<Boolean> {

    public IsDirectory(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Boolean execute() throws Exception {
        File directory = File.fromBase64(getParameters().get("path").getValue());

        // isDirectory would also return false here, so this early return only makes the
        // missing-path case explicit.
        if (!directory.exists())
            return false;

        return directory.isDirectory();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }

}
