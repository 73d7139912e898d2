/*
 * Fetches a URL into a local file while the request waits, then optionally hands the file to a
 * system user. The destination is checked before anything is fetched. The url parameter is
 * Base64-decoded into a URL, and a FileDownloader performs the transfer. Permissions are assigned
 * only after the download returns without throwing.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.download;

import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloader;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Base64;

public class Download extends Route<String> implements FileSystemSystemUserTrait {

    public Download(Request request, Response response)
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
        File destination = FileUtils.fromBase64(this.request.getInput().getParameters().get("destination").getValue());
        // A missing destination passes this check; only an existing path that is not a regular
        // file, such as a directory, is rejected.
        if (destination.exists() && !destination.isFile()) {
            throw new FileNotFoundException("Destination already exists, but is not a file");
        }

        try {
            URL url = new URL(new String(Base64.getDecoder().decode(this.request.getInput().getParameters().get("url").getValue())));

            FileDownloader fileDownloader = new FileDownloader(destination, url);
            fileDownloader.download();
        } catch (Exception e) {
            // The exception is printed and rethrown, so the route still fails and the permission
            // step below is skipped.
            e.printStackTrace();

            throw e;
        }

        // When getSystemUser yields null, the downloaded file is left as the download wrote it.
        SystemUser systemUser = getSystemUser(this.request, "systemUserName");
        if (systemUser != null) {
            systemUser.assignFileSystemFilePermission(destination);
        }

        return null;
    }
}
