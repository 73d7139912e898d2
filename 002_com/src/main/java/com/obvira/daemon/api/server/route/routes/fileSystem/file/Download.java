/*
 * Copies the contents of a URL, sent Base64-encoded in "url", into a file named by a
 * Base64-encoded "destination" parameter. The copy runs before the reply, or on a new thread when
 * "async" is true. execute validates the destination first, then calls downloadFile, which decodes
 * both parameters again and passes them to Commons IO copyURLToFile. The route returns null in
 * both modes.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.File;

import java.io.IOException;
import java.net.URL;
import java.util.Base64;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Download extends Route<String>
{

    private static Logger logger = LoggerFactory.getLogger(Download.class);

    public Download(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        File destination = getDestination();

        // A destination that exists as a directory or other non-file is refused before anything is
        // fetched, while a destination that does not exist yet passes.
        if (destination.exists() && !destination.isFile()) {
            throw new IOException("Destination already exists, but is not a file");
        }

        if (isAsync()) {
            // In async mode the reply does not wait for the copy, and a failure on this thread is
            // only logged, so the caller never sees it.
            new Thread(() -> {
                try {
                    downloadFile();
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }).start();
        } else {
            downloadFile();
        }

        return null;
    }

    private void downloadFile() throws Exception
    {
        // The decoded bytes become a String using the platform default charset.
        FileUtils.copyURLToFile(
            new URL(
                new String(
                    Base64.getDecoder().decode(
                        request.getInput().getParameters().get("url").getValue()
                    )
                )
            ),
            getDestination()
        );
    }

    private boolean isAsync() throws RequestParameterException
    {
        // "async" is optional and not listed as required; when it is absent the download runs
        // synchronously.
        return request.getInput().getParameters().exists("async") && request.getInput().getParameters().get("async").getValue(Boolean.class);
    }

    private File getDestination() throws RequestParameterException
    {
        return File.fromBase64(request.getInput().getParameters().get("destination").getValue());
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{ "destination", "url" };
    }
}
