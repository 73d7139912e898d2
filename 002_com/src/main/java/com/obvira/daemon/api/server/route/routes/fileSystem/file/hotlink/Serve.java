/*
 * Streams the bytes of a hotlinked file to the HTTP client, where the hotlink is found by the id
 * request parameter. execute first checks that the hotlink is registered and that its own file
 * exists, then getFile picks the target. For a plain hotlink the target is that file. For a
 * directory hotlink it is a file under the directory, named by the first wildcard (splat) segment
 * of the route. The chosen file is copied straight to the raw servlet output stream, and the
 * unchanged Response object is returned.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.hotlink;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.hotlink.FileSystemFileHotlink;
import com.obvira.daemon.fileSystem.file.hotlink.FileSystemFileHotlinks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class Serve extends Route<Response> {
    private String id;
    /**
     * Set in execute before getFile runs, because getFile reads it; calling getFile first would
     * hit a null hotlink.
     */
    private FileSystemFileHotlink hotlink;

    public Serve(Request request, Response response) throws Exception {
        super(request, response);
        this.id = request.getInput().getParameters().get("id").getValue();
    }

    @Override
    public Response execute() throws Exception {
        if (!FileSystemFileHotlinks.exists(id)) {
            throw new Exception("Hotlink does not exist");
        }

        this.hotlink = FileSystemFileHotlinks.get(id);

        // For a directory hotlink this checks the directory itself; the requested file under it is
        // checked again after getFile resolves it.
        if (!hotlink.getFile().exists()) {
            throw new FileNotFoundException("File does not eixst");
        }

        File file = this.getFile();

        if (!file.exists()) {
            throw new FileNotFoundException("File not found");
        } else if (!file.isFile()) {
            throw new IOException("Not a file");
        } else {
            // Both streams are closed by try-with-resources, which also closes the servlet output
            // stream after the copy.
            try (OutputStream outputStream = response.getSparkResponse().raw().getOutputStream(); FileInputStream fileInputStream = new FileInputStream(file);) {
                fileInputStream.transferTo(outputStream);
                outputStream.flush();
            }
        }

        return this.response;
    }

    private File getFile() throws Exception {
        if (this.hotlink.isDirectory()) {
            if (request.getSparkRequest().splat().length < 1) {
                throw new Exception("No path is set");
            }

            String path = request.getSparkRequest().splat()[0];

            // Both paths are made canonical so that "..", "." and symbolic links are resolved
            // before the prefix check. For example, base /srv/share with splat "../etc/passwd"
            // becomes /srv/etc/passwd, which fails the check and throws.
            File base = hotlink.getFile().getCanonicalFile();
            File file = new File(base, path).getCanonicalFile();

            // Path.startsWith compares whole name elements, so /srv/shareX does not count as
            // inside /srv/share.
            if (!file.toPath().startsWith(base.toPath())) {
                throw new Exception("Path is outside of the hotlinked directory");
            }

            return file;
        }

        return hotlink.getFile();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "id"
        };
    }
}
