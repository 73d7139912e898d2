/*
 * Returns the SHA-1 checksum of the file at the Base64-encoded "path". Both the hashing and the
 * output format are left to FileSystemHelpers.getSHA1Checksum.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.common.helpers.fileSystem.FileSystemHelpers;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;

import spark.Request;
import spark.Response;

public class SHA1Checksum extends Route<String> {

    public SHA1Checksum(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File file = File.fromBase64(getParameters().get("path").getValue());

        // Only existence is tested here, so how a directory is handled depends on the helper.
        if (!file.exists())
            throw new FileNotFoundException("File does not exist");

        return FileSystemHelpers.getSHA1Checksum(file);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }

}
