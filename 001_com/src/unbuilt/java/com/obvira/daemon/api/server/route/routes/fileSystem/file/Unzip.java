/*
 * Extracts a zip archive, given Base64-encoded in "origin", into an existing directory given in
 * "destination", using zt-zip's ZipUtil.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;

import org.zeroturnaround.zip.ZipUtil;

import spark.Request;
import spark.Response;

public class Unzip extends Route<String> {

    public Unzip(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File origin = File.fromBase64(getParameters().get("origin").getValue());
        File destination = File.fromBase64(getParameters().get("destination").getValue());

        if (!origin.exists() || !origin.isFile())
            throw new FileNotFoundException("Origin file does not exist");

        // The destination must already exist as a directory; this route does not create it.
        if (!destination.exists() || !destination.isDirectory())
            throw new FileNotFoundException("Destination directory does not exist");

        // Entries are written beneath the destination according to their paths inside the archive.
        ZipUtil.unpack(origin, destination);
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"origin", "destination"};
    }

}
