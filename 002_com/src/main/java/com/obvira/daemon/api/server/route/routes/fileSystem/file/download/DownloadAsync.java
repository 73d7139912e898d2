/*
 * Starts a download in the background and returns at once with a session id that the client can
 * poll. The destination is validated first. A session is then built through
 * FileDownloaderSessions.create, and session.start runs on a new thread, so the response goes out
 * before the transfer ends. Unlike the blocking download route, this one assigns no system-user
 * permissions.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.download;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSession;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSessions;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadAsync extends Route<String> {

    private static final Logger logger = LoggerFactory.getLogger(GetDownloadSession.class);

    public DownloadAsync(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "destination",
                "url",
        };
    }

    @Override
    public String execute() throws Exception
    {
        File destination = getDestination();
        if (destination.exists() && !destination.isFile()) {
            throw new FileNotFoundException("Destination already exists, but is not a file");
        }

        // The session is created on the request thread, so its id is available to return below
        // however the background work turns out.
        FileDownloaderSession session = FileDownloaderSessions.create(getDestination(), getUrl());

        Thread thread = new Thread(() -> {
            try {
                session.start();
            } catch (Exception e) {
                // Failures inside the thread are only logged and cannot reach the client through
                // this route, which has already returned.
                logger.error("Background download failed", e);
            }
        });
        thread.setName("Download session thread");
        thread.start();

        // This UUID string is the value GetDownloadSession expects in its session_id parameter.
        return session.getId().toString();
    }

    /**
     * Both helpers read the request parameters afresh on every call. getUrl Base64-decodes the url
     * value and builds the string with the platform default charset.
     */
    private File getDestination() throws RequestParameterException {
        return FileUtils.fromBase64(this.request.getInput().getParameters().get("destination").getValue());
    }

    private URL getUrl() throws RequestParameterException, MalformedURLException {
        return new URL(new String(Base64.getDecoder().decode(this.request.getInput().getParameters().get("url").getValue())));
    }
}
