/*
 * Route that downloads a URL to a destination file and returns only after the download finishes;
 * both parameters arrive base64-encoded.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.download;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloader;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Base64;

import spark.Request;
import spark.Response;

public class Download extends Route<String> {

    public Download(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File destination = File.fromBase64(getParameters().get("destination").getValue());
        // A missing destination is fine, but an existing directory or any other non-file entry is
        // rejected.
        if (destination.exists() && !destination.isFile()) {
            throw new FileNotFoundException("Destination already exists, but is not a file");
        }

        // The decoded URL bytes become text through the platform default charset before parsing,
        // and a malformed URL throws MalformedURLException.
        URL url = new URL(new String(Base64.getDecoder().decode(getParameters().get("url").getValue())));

        FileDownloader fileDownloader = new FileDownloader(destination, url);
        fileDownloader.download();
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "destination",
                "url"
        };
    }

}
