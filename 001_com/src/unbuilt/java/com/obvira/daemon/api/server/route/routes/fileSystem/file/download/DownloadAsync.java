/*
 * Route that starts a download on a new thread and returns the session id as a string without
 * waiting. With that id, a client can poll GetDownloadSession for the progress and outcome that
 * the session reports.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.download;

import com.obvira.daemon.api.server.parameter.ParameterException;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSession;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSessions;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import spark.Request;
import spark.Response;

public class DownloadAsync extends Route<String> {

    private static Logger logger = LoggerFactory.getLogger(GetDownloadSession.class);

    public DownloadAsync(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File destination = getDestination();
        // Same destination rule as the synchronous download: the destination must be absent or an
        // existing regular file.
        if (destination.exists() && !destination.isFile()) {
            throw new FileNotFoundException("Destination already exists, but is not a file");
        }

        // getDestination is called again here, so the session gets a fresh File decoded from the
        // same parameter rather than the one just checked.
        FileDownloaderSession session = FileDownloaderSessions.create(getDestination(), getUrl());
        new Thread(() -> {
            // Exceptions from the download are logged on the worker thread and not rethrown, so
            // the id this route returns does not depend on them.
            try {
                session.start();
            } catch (Exception e) {
                logger.error("Background download failed", e);
            }
        }).start();
        return session.getId().toString();
    }

    private File getDestination() throws ParameterException {
        return File.fromBase64(getParameters().get("destination").getValue());
    }

    private URL getUrl() throws ParameterException, MalformedURLException {
        return new URL(new String(Base64.getDecoder().decode(getParameters().get("url").getValue())));
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "destination",
                "url"
        };
    }

}
