/*
 * Appends the bytes of each source file, in list order, to the end of an existing destination
 * file. The destination comes Base64-encoded in "path" and the sources as a list in "sources".
 * Every source is checked before the destination is opened, so a missing source or a directory
 * fails the request before anything is written.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

import spark.Request;
import spark.Response;

public class Append extends Route<String> {

    public Append(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File destinationFile = File.fromBase64(getParameters().get("path").getValue());
        if (!destinationFile.exists() || destinationFile.isDirectory())
            throw new FileNotFoundException("File does not exist");

        List<File> sources = getSources();
        for (File source : sources) {
            if (!source.exists() || source.isDirectory())
                throw new FileNotFoundException("Source file " + source.getPath() + " does not exist");
        }

        // The true flag opens the destination in append mode; without it, the file would be
        // truncated. Buffering batches the writes.
        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile.toNative(), true));
        try {
            for (File source : sources) {
                InputStream inputStream = new BufferedInputStream(new FileInputStream(source));
                // Each source stream is closed in its own finally block, so a failure while
                // copying one source still releases it before the output stream is closed.
                try {
                    IOUtils.copy(inputStream, outputStream);
                } finally {
                    inputStream.close();
                }
            }
        } finally {
            outputStream.close();
        }
        return null;
    }

    private List<File> getSources() throws Exception {
        List<File> files = new ArrayList<>();
        // An empty list leaves the destination's contents unchanged, although the file is still
        // opened and closed.
        for (String path : getParameters().get("sources").getList())
            files.add(File.fromBase64(path));

        return files;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path", "sources"};
    }

}
